/*
 * Names the role a TBillingAssetEvent bills, held in its roleType.
 */
package com.cydalix.finder.core.v2.dto.event;

public enum TBilledRole
{
  PARENT,
  CHILD,
  PRIMARY_ACCOUNT_HOLDER
}
