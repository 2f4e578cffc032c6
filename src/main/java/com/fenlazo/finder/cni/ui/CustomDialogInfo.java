/*
 * Carries the dialog type, which is fixed at construction, and one public field for each kind of
 * input; each field stays null until it is assigned.
 */
package com.fenlazo.finder.cni.ui;

import android.util.SparseBooleanArray;

import java.util.Calendar;

/**
 * What the user entered in a CustomAlertDialog, filled in when the positive button is pressed.
 */
public class CustomDialogInfo {
    public final CustomAlertDialog.DIALOG_TYPE type;
    /**
     * TIME_PICKER: today at the picked hour and minute.
     */
    public Calendar time;
    /**
     * List types: checked state by item position.
     */
    public SparseBooleanArray checkedItems;
    /**
     * EDIT_TEXT: the text entered.
     */
    public String text;

    /**
     * Only the type is set here, and callers fill in the matching field afterwards.
     */
    public CustomDialogInfo(CustomAlertDialog.DIALOG_TYPE type) {
        this.type = type;
    }
}
