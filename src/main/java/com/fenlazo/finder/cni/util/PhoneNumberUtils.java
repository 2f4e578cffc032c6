/*
 * Strips and dashes phone numbers typed at sign-in. EventUtil imports
 * android.telephony.PhoneNumberUtils by name, and that single-type import takes precedence there
 * over this class of the same name.
 */
package com.fenlazo.finder.cni.util;

/**
 * Phone numbers as typed in the sign-in field.
 */
public final class PhoneNumberUtils {

    private PhoneNumberUtils() {
    }

    /**
     * @return the digits only, without a leading US country code 1 on an 11-digit number
     */
    public static String normalizePhoneNumber(String number) {
        // "+1 (555) 123-4567" gives 15551234567 and then 5551234567. A null number throws
        // NullPointerException.
        String digits = number.replaceAll("\\D", "");
        if (digits.length() == 11 && digits.charAt(0) == '1') {
            digits = digits.substring(1);
        }
        return digits;
    }

    /**
     * Dashes a 10-digit number: 5551234567 gives 555-123-4567. Other input is returned unchanged.
     */
    public static String formatPhoneNumber(String number) {
        String digits = normalizePhoneNumber(number);
        if (digits.length() != 10) {
            // Returned exactly as typed, so "(555) 12" keeps its brackets.
            return number;
        }
        return digits.substring(0, 3) + "-" + digits.substring(3, 6) + "-" + digits.substring(6);
    }
}
