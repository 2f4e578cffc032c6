/*
 * Static helpers for splitting, joining, padding and filtering strings, for case and number
 * formatting, for phone-number normalisation and for hex encoding. The methods share no state
 * apart from the precompiled phone pattern. formatPhoneNumber builds on extractPhoneNumber, and
 * TimeUtil relies on padWith with a negative length to zero-fill fields. Null handling differs by
 * method: some return null, and join, padWith, truncate, digitsOnly, toHex and humanJoin
 * dereference their argument.
 */
package com.fenlazo.util.java;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String utilities.
 */
public final class StrUtil {

    /**
     * Precompiled pattern used by extractPhoneNumber.
     */
    private static final Pattern PHONE_PATTERN = Pattern
            .compile("(?:1|\\+1|\\+)?(\\d{10}|\\d{12})");

    /**
     * Split a string on a delimiter string.
     *
     * @param str The string to split
     * @param delim A string delimiter
     * @param expectSplits Split into at most expectSplits pieces (each piece is
     *            a substring of str up to but not including the next
     *            occurrence of delim); if not positive, split on every
     *            occurrence
     * @return An array of substrings
     */
    public static String[] split(final String str, final String delim,
            final int expectSplits) {
        int maxSplits = expectSplits;
        final int delimLength = delim.length();
        String[] parts;
        int count = 0, start = 0, end;
        // With a non-positive limit, the delimiters are counted first so the array can be sized
        // exactly, with one more slot than there are delimiters.
        if (maxSplits <= 0) {
            // Starting at -delimLength makes the first search begin at index 0, and each later
            // search starts just past the previous match. Example: "a,b,,c" with "," finds 3
            // delimiters and gives 4 parts: a, b, empty, c.
            start = -delimLength;
            if (str == null) {
                return null;
            }
            while ((start = str.indexOf(delim, start + delimLength)) >= 0) {
                maxSplits++;
            }
            maxSplits++; // Add on extra for the remaining string after
                         // splitting
        } else {
            // With a positive limit a null string yields an array of expectSplits nulls rather
            // than null.
            if (str == null) {
                return new String[expectSplits];
            }
        }

        // With a positive limit the array always has maxSplits slots, so unused trailing slots
        // stay null: split("a,b", ",", 4) gives a, b, null, null.
        parts = new String[maxSplits];
        start = 0;

        for (;;) {
            end = str.indexOf(delim, start);
            // Stopping one piece early lets the last slot take the unsplit rest: split("a,b,c",
            // ",", 2) gives a and "b,c".
            if (count + 1 == maxSplits || end == -1) {
                break;
            }
            parts[count++] = str.substring(start, end);
            start = end + delimLength;
        }
        // The final piece is everything after the last consumed delimiter, and is empty when the
        // string ends with a delimiter.
        parts[count] = str.substring(start);
        return parts;
    }

    /**
     * Split a string on a delimiter string.
     *
     * @param str The string to split
     * @param delim A string delimiter
     * @return An array of substrings
     */
    public static String[] split(final String str, final String delim) {
        return split(str, delim, 0);
    }

    /**
     * Join an array of objects into a single string.
     *
     * @param objs An array of objects to join
     * @param delim A string to use as a delimiter
     * @return A string containing the string representation of the objects
     */
    public static String join(final Object[] objs, final String delim) {
        // Null elements add nothing but still get their delimiters: {"a", null, "b"} joined with
        // "-" gives "a--b".
        int cnt = objs.length;
        StringBuffer ret = new StringBuffer();
        if (cnt > objs.length) {
            cnt = objs.length;
        }
        for (int i = 0; i < cnt; i++) {
            if (i != 0) {
                ret.append(delim);
            }
            if (objs[i] != null) {
                ret.append(objs[i].toString());
            }
        }
        return ret.toString();
    }

    /**
     * Return a string padded with spaces to a given length.
     *
     * @param str The string to pad
     * @param len The new length; negative to pad on the left
     * @return The padded string
     */
    public static String pad(final String str, final int len) {
        return padWith(str, len, ' ');
    }

    /**
     * Return a string padded (on the right, or on the left if len is
     * negative) to a given length.
     *
     * @param str The string to pad
     * @param len The new length
     * @param ch The character to pad with
     * @return The padded string
     */
    public static String padWith(final String str, int len, final char ch) {
        int cur = str.length();
        boolean leftJust = false;
        String ret = str;
        // A negative length pads on the left, which is how numbers get zero-filled: padWith("7",
        // -3, '0') gives "007".
        if (len < 0) {
            leftJust = true;
            len = -len;
        }
        // A string already at or beyond the requested length is returned unchanged, never cut.
        if (cur < len) {
            int i;
            final char[] buf = new char[len - cur];
            for (i = 0; i < buf.length; i++) {
                buf[i] = ch;
            }
            String pad = new String(buf);
            if (leftJust) {
                ret = pad + ret;
            } else {
                ret = ret + pad;
            }
        }
        return ret;
    }

    /**
     * Remove all characters not in chars from a string.
     *
     * @param str A string
     * @param chars A list of allowed characters
     * @return A string containing only characters from the chars string
     */
    public static String retainChars(final String str, final String chars) {
        if (str == null) {
            return null;
        }
        final StringBuffer result = new StringBuffer(str);
        // i advances only when the character is kept, because a deletion shifts the next character
        // into position i.
        for (int i = 0; i < result.length();) {
            if (chars.indexOf(result.charAt(i)) == -1) {
                result.deleteCharAt(i);
            } else {
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Returns whether the given String is null or contains only whitespace
     * characters.
     *
     * @param str A string
     * @return <code>true</code> if the string has all whitespace chars i.e. has
     *         no non whitespace characters
     */
    public static boolean isBlank(final String str) {
        // trim() strips only characters up to U+0020, so this can disagree with hasNonWhitespace,
        // which uses Character.isWhitespace, for other Unicode spaces.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Return the ordinal number string for a number.
     *
     * @param n A number
     * @return Its ordinal text representation (would appear in a list)
     */
    public static String ordinal(final int n) {
        String ret;

        // Numbers whose last two digits are 10 to 20 take "th" (11th, 12th, 113th). Others follow
        // the last digit, so 21 gives "21st" and 102 gives "102nd". Negative values take "th"
        // because n % 10 is then zero or negative.
        if ((n % 100 < 10) || (n % 100 > 20)) {
            switch (n % 10) {
            case 1:
                ret = n + "st";
                break;
            case 2:
                ret = n + "nd";
                break;
            case 3:
                ret = n + "rd";
                break;
            default:
                ret = n + "th";
                break;
            }
        } else {
            ret = n + "th";
        }
        return ret;
    }

    /**
     * Return a count as short as possible. Use "k" for 1000, "M" for 1000^2,
     * "G" for 1000^3, etc.
     *
     * @param count number to describe
     * @return a human-readable count string
     */
    public static String humanCount(final long count) {
        String result;
        // Below 10000 the count is printed in full, so 9999 stays "9999" while 10000 becomes
        // "10k".
        if (count < 10000) {
            result = String.valueOf(count);
        } else {
            // exp counts whole factors of 1000: log(12345)/log(1000) is about 1.36, so exp is 1
            // and the suffix is "k".
            int exp = (int) (Math.log(count) / Math.log(1000));
            String suffix = "" + "kMGTPE".charAt(exp - 1);
            String secondAttempt = String
                    .format(Locale.ENGLISH, "%.1f", count
                            / Math.pow(1000, exp));
            // One decimal is kept only when the text fits in three characters. 12345 gives "12.3",
            // four characters, so the integer 12 is used and the result is "12k"; 1500000 gives
            // "1.5M".
            result = String.format("%s%s", secondAttempt.length() > 3 ? String
                    .format(Locale.ENGLISH, "%d", (int) (count / Math.pow(
                            1000, exp))) : secondAttempt, suffix);
        }
        return result;
    }

    /**
     * Convert a string to title case. Make the first letter in each word
     * uppercase and make all subsequent letters lowercase. Also handles
     * Latin-1 letters.
     *
     * @param in The string to convert
     * @return A string in "Title Case"
     */
    public static String titleCase(final String in) {
        String result = null;
        if (in == null) {
            result = null;
        } else if (in.length() == 0) {
            result = in;
        } else {
            // The first character is always uppercased, with no separator check.
            StringBuffer sb = new StringBuffer().append(toUpperLatin(in
                    .charAt(0)));

            // Any non-separator seed works here; it only makes the second character follow the
            // lowercasing rule.
            char last = 'A';

            for (int i = 1; i < in.length(); i++) {
                // A character following a space, tab, newline, quote, hyphen, period, parenthesis,
                // ampersand or slash starts a word and is uppercased; all others are lowercased.
                // Example: "o'NEIL-SMITH" gives "O'neil-Smith".
                if (last == ' ' || last == '\n' || last == '\t' || last == '\n'
                        || last == '"' || last == '-' || last == '.'
                        || last == '(' || last == ')' || last == '&'
                        || last == '/') {
                    sb.append(toUpperLatin(in.charAt(i)));
                } else {
                    int c = in.charAt(i);
                    // Lowercasing covers ASCII A-Z and code points 192-223 by adding 32, e.g. 'É'
                    // (201) becomes 'é' (233).
                    if ((c >= 'A' && c <= 'Z') || (c >= 192 && c <= 223)) {
                        c += 'a' - 'A';
                        c = (char) c;
                    }
                    sb.append((char) c);
                }
                last = in.charAt(i);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Convert a latin character to uppercase.
     *
     * @param c A character which may be a to z
     * @return An upper case character
     */
    private static char toUpperLatin(final char c) {
        char ret = c;
        // Mirrors the lowercasing range in titleCase: a-z and 224-255 are shifted down by 32, e.g.
        // 'é' (233) becomes 'É' (201).
        if ((c >= 'a' && c <= 'z') || (c >= 224 && c <= 255)) {
            ret = (char) (c + ('A' - 'a'));
        }
        return ret;
    }

    /**
     * Extract a ten or twelve digit number, stripping off any leading +1, 1, or
     * +.
     *
     * See PHONE_PATTERN above
     *
     * @param msisdn A full phone number
     * @return The same phone number with a canonical representation
     */
    public static String extractPhoneNumber(final String msisdn) {
        String result = msisdn;
        if (result != null) {
            final Matcher m = PHONE_PATTERN.matcher(result);
            // matches() requires the whole string to fit the pattern. "+14155551234" and
            // "14155551234" both yield "4155551234", while anything with spaces, dashes or another
            // digit count comes back unchanged.
            if (m.matches()) {
                result = m.group(1);
            }
        }
        return result;
    }

    /**
     * Format a phone number as ###-####, (###) ###-####, or ###-#########,
     * stripping country code and leading '+' if necessary.
     *
     * @param msisdn A phone number
     * @return A formatted phone number
     */
    public static String formatPhoneNumber(final String msisdn) {
        String result = msisdn;
        if (result != null) {
            result = extractPhoneNumber(result);
            // Length is checked after extraction. A 7-digit local number passes extractPhoneNumber
            // unchanged and still gets a hyphen, so "5551234" becomes "555-1234" and "14155551234"
            // becomes "(415) 555-1234". Other lengths come back as extracted.
            switch (result.length()) {
            case 7:
                result = result.substring(0, 3) + "-" + result.substring(3);
                break;
            case 10:
                result = "(" + result.substring(0, 3) + ") "
                        + result.substring(3, 6) + "-" + result.substring(6);
                break;
            case 12:
                // Twelve digits are split after the first three, e.g. "441234567890" becomes
                // "441-234567890".
                result = result.substring(0, 3) + "-" + result.substring(3);
                break;
            default:
                break;
            }
        }
        return result;
    }

    /**
     * Checks if a string has any non-whitespace characters in it. If str is
     * null, this will return false.
     *
     * @param str a String
     * @return Whether string has non whitespace characters
     */
    public static boolean hasNonWhitespace(final String str) {
        boolean result = false;
        if (str != null) {
            // Stops at the first non-whitespace character; Character.isWhitespace does not treat
            // the non-breaking space as whitespace.
            for (int i = 0, size = str.length(); i < size; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Truncate a string longer than 40 characters, ending it with an
     * ellipsis.
     *
     * @param string a string.
     * @return A truncated string.
     */
    public static String truncate(final String string) {
        int len = string.length();
        int maxLength = 40;
        final String elipsis = "...";
        String ret = string;
        // Strings of 40 characters or fewer, the empty string included, are returned as they are;
        // a null string throws from length().
        if (len > maxLength) {
            int elipsisLen = elipsis.length();
            if (maxLength < elipsisLen) {
                ret = elipsis;
            } else if (len > elipsisLen) {
                ret = string.substring(0, maxLength - elipsisLen + 1)
                        .concat(elipsis);
            }
        }
        return ret;
    }

    /**
     * Shortcut for pulling only digits out of a string.
     *
     * @param in The string from which all non-digits should be removed
     * @return A string containing only digits
     */
    public static String digitsOnly(final String in) {
        String ret;
        StringBuilder sb = new StringBuilder();
        int l = in.length();
        for (int i = 0; i < l; i++) {
            char c = in.charAt(i);
            // Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic ones, which
            // are kept as they are.
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        // Equal lengths mean every character was a digit, so the original instance is returned
        // instead of a copy.
        if (sb.length() == l) { // nothing removed, reuse the input
            ret = in;
        } else {
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Encode binary data as a string of hex digits, last byte first.
     *
     * @param digested A parameter to encode
     * @return The string containing the digested parameters
     */
    public static String toHex(final byte[] digested) {
        String result;
        if (digested.length == 0) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder(digested.length * 2);
            // Walks from the last byte to the first, writing two lowercase hex digits per byte
            // with a leading zero below 0x10: {0x01, (byte) 0xAB} gives "ab01".
            for (int i = digested.length - 1; i >= 0; i--) {
                // & 0xFF maps a negative byte into 128-255, so toHexString does not emit eight
                // digits of sign extension.
                int v = digested[i] & 0xFF;
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Joins a set of String values using commas and "and".
     *
     * @param values The values to be joined
     * @return A humanized string of the joined values.
     */
    public static String humanJoin(final String[] values) {
        String result;

        int length = values.length;

        switch (length) {
        case 0:
            result = "";
            break;
        case 1:
            result = values[0];
            break;
        case 2:
            result = values[0] + " and " + values[1];
            break;
        default:
            StringBuilder sb = new StringBuilder();
            // Three or more values: each value but the last is followed by ", ", then " and "
            // comes before the last.
            for (int i = 0; i < values.length - 1; i++) {
                sb.append(values[i]);
                sb.append(", ");
            }
            sb.append(" and ").append(values[values.length - 1]);
            result = sb.toString();
        }

        return result;
    }

}
