/*
 * Holds three values of possibly different types and compares and hashes them by value, so a
 * triple can serve as a composite map key. The fields are public and final: the references never
 * change, though the held objects may.
 */
package com.fenlazo.util.java;

/**
 * A triple holds 3 values in an object.
 */
public class Triple<A, B, C> {

    /**
     * The first object in this triple.
     */
    public final A first;

    /**
     * The second object in this triple.
     */
    public final B second;

    /**
     * The third object in this triple.
     */
    public final C third;

    /**
     * Create a new triple.
     * @param a First object
     * @param b Second object
     * @param c Third object
     */
    public Triple(final A a, final B b, final C c) {
        this.first = a;
        this.second = b;
        this.third = c;
    }

    /**
     * Determine whether this triple is equivalent to another object.
     * @param obj The (possibly) equivalent object
     * @return true if the objects hold equivalent values
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = true;
        if (this == obj) {
            return result;
        }
        // instanceof ignores type parameters, so triples with different declared types but equal
        // contents are equal; null is never equal.
        if (!(obj instanceof Triple)) {
            result = false;
        } else {
            Triple<?, ?, ?> t = (Triple<?, ?, ?>) obj;
            // Each field is compared null-safely: two nulls match, while null and non-null do not.
            if ((first == null ? t.first != null : !first.equals(t.first))
                    || (second == null ? t.second != null :
                        !second.equals(t.second))
                    || (third == null ? t.third != null :
                        !third.equals(t.third))) {
                result = false;
            }
        }
        return result;
    }

    /**
     * A reasonably good hash code for Triples.
     * @return A hash code for the triple
     */
    @Override
    public int hashCode() {
        int hash = 17;
        // Equivalent to ((17 * 31 + h1) * 31 + h2) * 31 + h3, with null hashing to 0; three nulls
        // give 506447.
        hash = (hash * 31 + (first == null ? 0 : first.hashCode())) * 31;
        hash = (hash + (second == null ? 0 : second.hashCode())) * 31;
        hash = hash + (third == null ? 0 : third.hashCode());
        return hash;
    }

    /**
     * Stringify for debugging.
     * @return A String representation of this triple
     */
    @Override
    public String toString() {
        return "Triple(" + first + "," + second + "," + third + ")";
    }
}
