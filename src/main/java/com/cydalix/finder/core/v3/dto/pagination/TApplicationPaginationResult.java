/*
 * Extends TPaginationResult without adding fields or methods; its type alone marks the page as
 * apps.
 */
package com.cydalix.finder.core.v3.dto.pagination;

/**
 * One page of an asset's apps.
 */
public class TApplicationPaginationResult extends TPaginationResult {
    public TApplicationPaginationResult() {
    }
}
