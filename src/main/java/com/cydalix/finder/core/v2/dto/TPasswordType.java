/*
 * Three password kinds named by character class: ALPHA, NUMERIC and ALPHANUMERIC.
 */
package com.cydalix.finder.core.v2.dto;

public enum TPasswordType {
    ALPHA, NUMERIC, ALPHANUMERIC;
}
