/*
 * Measures how long a web page takes to load, from construction until progress first reaches 100,
 * and reports that time once to the parent's analytics. The URL is reported with everything from
 * its first '&' removed.
 */
package com.fenlazo.finder.cni.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenlazo.finder.cni.util.Dialogs;

public class TimedWebChromeClient extends WebChromeClient  {

	protected Dialogs parent = null;
	protected long loadTimer = 0;
	protected boolean done = false;
	protected String url = null;

	public TimedWebChromeClient(Dialogs dialogs, String actual_url) {
		parent = dialogs;
		url = stripArgs(actual_url);
		loadTimer = System.currentTimeMillis();
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// done guards against reporting again when progress reaches 100 more than once.
		if (progress == 100 && done == false) {
			long duration = System.currentTimeMillis() - loadTimer;
			parent.analytics.trackWebViewLoadTime(url, duration);
			done = true;
		}
	}

	protected String stripArgs(String url) {
		if (url != null){
			// Keeps everything before the first '&', so "a?x=1&y=2" becomes "a?x=1"; null, or a
			// URL without '&', is returned unchanged.
			int pos = url.indexOf("&");
			if (pos != -1){
				return url.substring(0,pos);
			}
		}
		return url;
	}
}
