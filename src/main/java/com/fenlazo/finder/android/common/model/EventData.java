/*
 * Holds one event of a line's history, typed by any enum E, with a date, a name and a number, all
 * mutable and any of them possibly null. Two comparisons exist: equals checks all four fields,
 * while equalsIgnoreName lets two events match when only their names differ.
 */
package com.fenlazo.finder.android.common.model;

import java.util.Date;

/**
 * One history event of a child's phone: its type, when it happened and the other party (name and
 * number), if any.
 */
public class EventData<E extends Enum<E>> {

    protected E type;

    protected Date date;

    protected String name;

    protected String number;

    public final E getType() {
        return type;
    }

    public final void setType(E type) {
        this.type = type;
    }

    public final Date getDate() {
        return date;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    /**
     * Compares everything but the name, which the app may replace with a contact name.
     */
    public boolean equalsIgnoreName(EventData<E> other) {
        // The class check keeps subclasses apart, enum types compare by identity, and the nullable
        // date and number go through same, so two null dates count as equal.
        return other != null && getClass() == other.getClass() && type == other.type
                && same(date, other.date) && same(number, other.number);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EventData<?> other = (EventData<?>) o;
        return type == other.type && same(date, other.date) && same(number, other.number)
                && same(name, other.name);
    }

    /**
     * The name is left out, so events that are equal, or equal but for their name, share a hash
     * code; this keeps hashCode in line with both comparisons.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return 31 * result + (number != null ? number.hashCode() : 0);
    }

    /**
     * Null-safe equality: two nulls are the same, while a null and a value are not.
     */
    protected static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
