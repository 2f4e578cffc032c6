/*
 * Base class with no fields; TApplicationPaginationResult extends it.
 */
package com.cydalix.finder.core.v3.dto.pagination;

import java.io.Serializable;

/**
 * One page of a paginated list.
 */
public class TPaginationResult implements Serializable {
    public TPaginationResult() {
    }
}
