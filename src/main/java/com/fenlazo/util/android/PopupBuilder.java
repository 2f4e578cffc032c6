package com.fenlazo.util.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Class to display popup dialogs - see android.app.AlertDialog
 */
public class PopupBuilder {

  public Dialog showAlertDialog(String title,
                                String message,
                                String button,
                                Context context,
                                final Activity activity)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setTitle(title);
    builder.setMessage(message);

    // If the activity is null, this popup shouldn't call back to it. However,
    // we still provide a button to dismiss the dialog for convenience.
    DialogInterface.OnClickListener listener;

    if (activity != null) {
      listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // Finishing the hosting activity closes it together with the dialog.
          activity.finish();
        }
      };
    }
    else {
      // With a null listener the button still dismisses the dialog but calls back nothing.
      listener = null;
    }
    
    builder.setPositiveButton(button, listener);

    // The dialog is shown immediately and also returned so the caller can dismiss it.
    return builder.show();
  }
}
