/*
 * Five possible states of a permission requirement, including BLOCKED, PENDING and REJECTED.
 */
package com.cydalix.finder.core.v2.dto;

public enum TPermissionRequirementStatus {
	NOT_COMPLETE,
	COMPLETED,
	BLOCKED,
	PENDING,
	REJECTED;
}
