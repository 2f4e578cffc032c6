package com.fenlazo.finder.cni.ui;

public interface CustomDialogInterface {
    // Called when a dialog button is clicked; returns whether the dialog should be dismissed
    public interface OnClickListener {
        /**
         * When called from CustomAlertDialog, buttonId is DialogInterface.BUTTON_POSITIVE or
         * BUTTON_NEGATIVE.
         */
        public boolean onDialogButton(CustomDialogInterface dialog, int buttonId);
    }

    public interface OnCancelListener {
    }

    public void showError(String error);

    // allow inspection
    public CustomDialogInfo getDialogInfo();
}
