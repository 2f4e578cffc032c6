/*
 * Data holder for list rows, with public fields that can be changed; the factories wrap each text
 * in an item with no subtext, icon or data.
 */
package com.fenlazo.finder.cni.ui;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a dialog list: the text shown, an optional second line and icon, and the object the
 * row stands for.
 */
public class SimpleItem {
    public CharSequence text;
    public CharSequence subText;
    public Drawable icon;
    public Object data;

    public SimpleItem() {
    }

    public SimpleItem(CharSequence text) {
        this.text = text;
    }

    public SimpleItem(CharSequence text, Object data) {
        this.text = text;
        this.data = data;
    }

    /**
     * Keeps the input order and makes one item per entry, so an empty list gives an empty list.
     */
    public static List<SimpleItem> fromTexts(List<? extends CharSequence> texts) {
        List<SimpleItem> items = new ArrayList<>();
        for (CharSequence text : texts) {
            items.add(new SimpleItem(text));
        }
        return items;
    }

    /**
     * Does the same as fromTexts, for an array of strings.
     */
    public static List<SimpleItem> fromStrings(String[] strings) {
        List<SimpleItem> items = new ArrayList<>();
        for (String text : strings) {
            items.add(new SimpleItem(text));
        }
        return items;
    }

    /**
     * The text, so that list adapters showing toString show the text.
     */
    @Override
    public String toString() {
        // A null text gives an empty string instead of null.
        return text == null ? "" : text.toString();
    }
}
