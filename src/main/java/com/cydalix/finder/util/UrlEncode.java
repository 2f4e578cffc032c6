/*
 * Wraps one string, fixed at construction, and percent-encodes it each time encode is called.
 */
package com.cydalix.finder.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes one value for a form body (application/x-www-form-urlencoded, UTF-8).
 */
public class UrlEncode {
    private final String value;

    public UrlEncode(String value) {
        this.value = value;
    }

    public String encode() {
        try {
            // Spaces become '+' and reserved characters become %XX bytes, e.g. "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // every Java platform has UTF-8
            throw new IllegalStateException(e);
        }
    }
}
