/*
 * Iterates a fixed array as a ring from the oldest item, with count and start left public for
 * writers to update.
 */
package com.fenlazo.util.java;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Fixed-size ring of items. Writers fill items[count] until the ring is full and then overwrite
 * items[start], moving start on; iteration runs from the oldest item to the newest.
 */
public class CircularBuffer<T> implements Iterable<T> {
    public final int capacity;
    public final Object[] items;
    public int count = 0;
    public int start = 0;

    public CircularBuffer() {
        this(100);
    }

    public CircularBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new Object[capacity];
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int i = 0;

            @Override
            public boolean hasNext() {
                // count must not exceed capacity, or slots repeat.
                return i < count;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T next() {
                if (i >= count) {
                    throw new NoSuchElementException();
                }
                // Example: capacity 3, start 1, count 3 reads slots 1, 2, then 0. Fields are read
                // live, so a write during iteration changes what is returned.
                return (T) items[(start + i++) % capacity];
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
