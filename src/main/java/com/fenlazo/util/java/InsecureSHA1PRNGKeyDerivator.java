/*
 * Turns a seed into a fixed 16-byte key; the same seed always yields the same key.
 */
package com.fenlazo.util.java;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The legacy key derivation that older builds used for stored values: a 128-bit AES key taken from
 * the SHA-1 digest of the seed. Only used to read values written that way.
 */
public class InsecureSHA1PRNGKeyDerivator {

    public static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException {
        // The SHA-1 digest is 20 bytes; copyOf keeps the first 16.
        return Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(seed), 16);
    }
}
