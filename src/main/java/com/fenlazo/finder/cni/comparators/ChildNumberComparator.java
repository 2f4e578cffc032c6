/*
 * Sorts ChildProfile objects by getMdn() in String natural order. Null numbers go after all
 * others, and two nulls compare as equal.
 */
package com.fenlazo.finder.cni.comparators;

import com.fenlazo.finder.cni.model.ChildProfile;

import java.util.Comparator;

/**
 * Orders children by phone number; children without a number come last.
 */
public class ChildNumberComparator implements Comparator<ChildProfile> {

    @Override
    public int compare(ChildProfile lhs, ChildProfile rhs) {
        String left = lhs.getMdn();
        String right = rhs.getMdn();
        if (left == null) {
            return right == null ? 0 : 1;
        }
        if (right == null) {
            return -1;
        }
        // compareTo is case-sensitive and compares character by character, so "10" sorts before
        // "9".
        return left.compareTo(right);
    }
}
