/*
 * Converts byte counts to gigabytes of 1024^3 bytes.
 */
package com.fenlazo.util.java;

/**
 * Numeric conversions.
 */
public final class MathUtil {

    /**
     * Bytes in one gigabyte (1024 * 1024 * 1024).
     */
    private static final long BYTES_PER_GIGABYTE = 1024L * 1024L * 1024L;

    private MathUtil() {
    }

    /**
     * @return the given number of bytes in gigabytes, e.g. 1610612736 gives 1.5
     */
    public static double bytesToGigabytes(final long bytes) {
        // Cast first so the fraction survives; long division would give 1 for the example.
        return (double) bytes / BYTES_PER_GIGABYTE;
    }
}
