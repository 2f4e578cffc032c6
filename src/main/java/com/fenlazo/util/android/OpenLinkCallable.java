/*
 * Opens a URL in a viewing activity when called, and always returns null.
 */
package com.fenlazo.util.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.Callable;

final class OpenLinkCallable implements Callable<Object> {
  String url;
  Context context;

  public final Object call() throws Exception {
    String fullurl = this.url;

    if (fullurl.startsWith("http") == false) {
      fullurl = "http://" + fullurl;
    }

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullurl));
    context.startActivity(intent);

    return null;
  }

}
