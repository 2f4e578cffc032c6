/*
 * Sorts children by display name ignoring case, with null names last. Ties are broken by
 * ChildNumberComparator, so equal names still order by phone number.
 */
package com.fenlazo.finder.cni.comparators;

import com.fenlazo.finder.cni.model.ChildProfile;

import java.util.Comparator;

/**
 * Orders children by display name, ignoring case, then by phone number.
 */
public class ChildProfileComparator implements Comparator<ChildProfile> {
    private final ChildNumberComparator numberComparator = new ChildNumberComparator();

    @Override
    public int compare(ChildProfile lhs, ChildProfile rhs) {
        String left = lhs.getDisplayName();
        String right = rhs.getDisplayName();
        int result;
        if (left == null) {
            result = right == null ? 0 : 1;
        } else if (right == null) {
            result = -1;
        } else {
            result = left.compareToIgnoreCase(right);
        }
        // For example, "amy" and "Amy" compare 0 on the name, so their numbers decide the order.
        // Two null names also fall through to the numbers.
        return result != 0 ? result : numberComparator.compare(lhs, rhs);
    }
}
