/*
 * An activity that shows one alert dialog. The static show methods put the title, message and
 * button text into an intent and start this activity from the application context. onCreate reads
 * those extras back and asks the shared PopupBuilder to show the dialog.
 */
package com.fenlazo.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Popup extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();

    String title = intent.getStringExtra("title");
    String message = intent.getStringExtra("message");
    String button = intent.getStringExtra("button");
    PopupBuilder popupBuilder = FenlaZoApplication.getPopupBuilder();

    // Passing this activity makes the dialog's button finish it, so the popup activity closes with
    // the dialog.
    popupBuilder.showAlertDialog(title, message, button, this, this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public static void show(String title, String message) {
    startPopup(title, message, null);
  }

  public static void show(String title, String message, String button) {
    startPopup(title, message, button);
  }

  private static void startPopup(String title, String message, String button) {
    // When the caller gives no button label, the button reads "OK".
    if (button == null) {
      button = "OK";
    }

    Context context = FenlaZoApplication.getContext();
    Intent intent = new Intent(context, Popup.class);

    // The activity is started from the application context rather than from
    // an Activity, so it needs the NEW_TASK flag.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    intent.putExtra("title", title);
    intent.putExtra("message", message);
    intent.putExtra("button", button);

    AndroidUtil.startActivity(context, intent);
  }

}
