/*
 * Filters, sorts and checks ChildContact lists. getBlockableContacts keeps a contact only if one
 * of its numbers passes isValidNumber for BLOCKED, so block-screen lists and typed-in numbers
 * share one rule. Other trust states fall back to FormatUtil.isPhoneNumber. Lists are sorted with
 * BY_NAME, a case-insensitive name comparator in which a null name counts as empty; toSortedList
 * puts rank first.
 */
package com.fenlazo.finder.cni.util;

import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.util.android.FenlaZoApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists and checks of a child's contacts for the block and allow screens. A blocked number may be
 * a short code but never an emergency number; an allowed number must be a full phone number.
 */
public final class ContactUtil {

    /**
     * Compared against the digits alone, so "(911)" or "9-1-1" are refused for blocking too.
     */
    private static final List<String> EMERGENCY_NUMBERS = Arrays.asList("911", "112");

    /**
     * Bounds on the digit count of a blocked number, punctuation and spaces not counted.
     */
    private static final int MIN_BLOCKED_DIGITS = 3;

    private static final int MAX_DIGITS = 15;

    private ContactUtil() {
    }

    /**
     * @return the contacts in the trust state, sorted by name
     */
    public static List<ChildContact> filterByTrustState(Collection<ChildContact> contacts, TrustState trustState) {
        List<ChildContact> result = new ArrayList<ChildContact>();
        for (ChildContact contact : contacts) {
            // Enum identity; a null trustState argument selects contacts whose state is null.
            if (contact.getTrustState() == trustState) {
                result.add(contact);
            }
        }
        Collections.sort(result, BY_NAME);
        return result;
    }

    /**
     * @return the contacts that can still be blocked: not blocked yet and with a number that may be
     * blocked, sorted by name
     */
    public static List<ChildContact> getBlockableContacts(List<ChildContact> contacts) {
        List<ChildContact> result = new ArrayList<ChildContact>();
        for (ChildContact contact : contacts) {
            if (contact.getTrustState() == TrustState.BLOCKED) {
                continue;
            }
            // getContactNumbers must not return null; one valid number is enough, and break stops
            // the contact being added twice.
            for (String number : contact.getContactNumbers()) {
                if (isValidNumber(number, TrustState.BLOCKED)) {
                    result.add(contact);
                    break;
                }
            }
        }
        Collections.sort(result, BY_NAME);
        return result;
    }

    /**
     * @return the contacts ordered by rank, the most contacted first; unranked ones last, by name
     */
    public static List<ChildContact> toSortedList(Collection<ChildContact> contacts) {
        List<ChildContact> result = new ArrayList<ChildContact>(contacts);
        Collections.sort(result, new Comparator<ChildContact>() {
            @Override
            public int compare(ChildContact a, ChildContact b) {
                // A rank of 0 or less counts as unranked and sorts after every ranked contact;
                // ranks 3, 0, 1 sort as 1, 3, then the 0.
                int rankA = a.getRank() > 0 ? a.getRank() : Integer.MAX_VALUE;
                int rankB = b.getRank() > 0 ? b.getRank() : Integer.MAX_VALUE;
                if (rankA != rankB) {
                    // Compared with < rather than subtracted, which would overflow against
                    // MAX_VALUE.
                    return rankA < rankB ? -1 : 1;
                }
                return BY_NAME.compare(a, b);
            }
        });
        return result;
    }

    /**
     * @return whether the number may be put in the trust state
     */
    public static boolean isValidNumber(String number, TrustState trustState) {
        // After trimming, only digits, parentheses, plus, hyphen and whitespace pass; blank text
        // fails because the pattern needs at least one character.
        if (number == null || !number.trim().matches("[0-9()+\\-\\s]+")) {
            return false;
        }
        // Every state but BLOCKED, null included, needs a full phone number.
        if (trustState != TrustState.BLOCKED) {
            return FormatUtil.isPhoneNumber(number.trim());
        }
        // Example: "(12) 345" leaves "12345", five digits, so it is valid; "+1 2" leaves two
        // digits and fails.
        String digits = number.replaceAll("\\D", "");
        return digits.length() >= MIN_BLOCKED_DIGITS && digits.length() <= MAX_DIGITS
                && !EMERGENCY_NUMBERS.contains(digits);
    }

    /**
     * @return the message telling why a number failed {@link #isValidNumber} for the trust state
     */
    public static String getInvalidNumberMessage(TrustState trustState) {
        return FenlaZoApplication.getContext().getString(trustState == TrustState.BLOCKED
                ? R.string.select_block_invalid_number : R.string.invalid_number);
    }

    private static final Comparator<ChildContact> BY_NAME = new Comparator<ChildContact>() {
        @Override
        public int compare(ChildContact a, ChildContact b) {
            // Lower-cased in the default locale, then compared by character code rather than by
            // collation, so accented letters sort after plain ones.
            String nameA = a.getName() == null ? "" : a.getName().toLowerCase(Locale.getDefault());
            String nameB = b.getName() == null ? "" : b.getName().toLowerCase(Locale.getDefault());
            return nameA.compareTo(nameB);
        }
    };
}
