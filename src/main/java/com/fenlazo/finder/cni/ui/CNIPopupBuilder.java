/*
 * Builds the alert dialog for PopupBuilder using CustomAlertDialog, with one positive button that
 * finishes the activity passed in.
 */
package com.fenlazo.finder.cni.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenlazo.util.android.PopupBuilder;

/**
 * Popup Builder to communicate with the CNI Activity.
 */
public class CNIPopupBuilder extends PopupBuilder {

    @Override
    public final Dialog showAlertDialog(String title, String message, final String buttonString, Context context, final Activity activity) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context, CustomAlertDialog.DIALOG_TYPE.DEFAULT);
        // A non-empty message gives a title plus a message. A null or empty message shows the
        // title text as the message, with no title.
        if (message != null && !"".equals(message)) {
            builder.setTitle(title).setMessage(message);
        } else {
            builder.setMessage(title);
        }
        return builder.setPositiveButton(buttonString, new CustomDialogInterface.OnClickListener() {
                    @Override
                    public final boolean onDialogButton(CustomDialogInterface dialog, int which) {
                        // The positive button finishes the given activity.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            activity.finish();
                        }
                        return true;
                    }
                }).create();
    }
}
