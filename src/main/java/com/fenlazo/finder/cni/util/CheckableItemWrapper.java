package com.fenlazo.finder.cni.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is basically a wrapper for a generic object, so that the object can be checked by
 * the user.
 *
 */
public class CheckableItemWrapper<T> {

    public T item;
    public boolean selected = false;

    public CheckableItemWrapper(T object) {
        this.item = object;
    }

    /**
     * A null list gives an empty list, never null. Each wrapper starts unselected, and the input
     * order is kept.
     */
    public static <T> List<CheckableItemWrapper<T>> wrapAll(List<T> objects) {
        List<CheckableItemWrapper<T>> list = new ArrayList<CheckableItemWrapper<T>>();
        if (objects != null) {
            for (T object:objects) {
                list.add(new CheckableItemWrapper<T>(object));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // A null object prints as "null". Otherwise the object's own toString() is used.
        return "CheckableItemWrapper{" +
                "selected=" + selected +
                ", item=" + item +
                '}';
    }
}
