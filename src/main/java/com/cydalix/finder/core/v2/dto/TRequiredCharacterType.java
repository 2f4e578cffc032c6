/*
 * Five character classes that can be required. The two case-specific values are separate constants
 * from plain ALPHA.
 */
package com.cydalix.finder.core.v2.dto;

public enum TRequiredCharacterType {
    ALPHA, NUMERIC, SYMBOL, UPPERCASE_ALPHA, LOWERCASE_ALPHA;
}
