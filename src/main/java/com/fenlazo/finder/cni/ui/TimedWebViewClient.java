/*
 * Shows the parent's progress dialog while a WebView page loads and reports one load time to
 * analytics. Each page start restarts the timer and the first URL started is kept. Only the first
 * page finish is reported, keyed by that first URL without its arguments, while every finish
 * dismisses the dialog.
 */
package com.fenlazo.finder.cni.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.util.Dialogs;

public class TimedWebViewClient extends WebViewClient {
	protected String originalUrl = null;
	protected Dialogs parent = null;
	protected long loadTimer = 0;
	protected boolean done = false;

	public TimedWebViewClient(Dialogs dialogs) {
		parent = dialogs;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }

	@Override
    public void onPageFinished(WebView view, String url) {
		// done is never reset, so later pages and redirects produce no further reports.
		if (done == false) {
			long duration = System.currentTimeMillis() - loadTimer;
			parent.analytics.trackWebViewLoadTime(stripArgs(originalUrl), duration);
			done = true;
		}
        parent.dismissProgressDialog();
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
	
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	parent.showProgressDialog(parent.getString(R.string.loading), null);
    	// Only the first URL is kept, so a later redirect does not change the URL that is
    	// reported.
    	if (this.originalUrl == null) {
    		this.originalUrl = url;
    	}
    	// The timer restarts on every page start, so a reported time covers only the last page
    	// start before the first finish.
    	loadTimer = System.currentTimeMillis();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }
    

}
