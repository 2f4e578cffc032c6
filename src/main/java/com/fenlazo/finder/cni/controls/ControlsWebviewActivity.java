/*
 * Shows the controls screen for the current child as a web page inside a WebView, under a title
 * bar with the child and a fixed title. On the first launch for this data store it builds a tip
 * dialog and records that it has been seen. The page URL comes from configuration, with the
 * account MDN appended when the URL ends in "mdn=".
 */
package com.fenlazo.finder.cni.controls;

import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeatureSettingsEnums;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.TimedWebViewClient;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.java.Conf;

public class ControlsWebviewActivity extends ChildMenuActivity{
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controls_webview_activity_sidenav);
        ChildProfile child = ChildStateController.getChildProfile(this, itemId);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setChild(child);
        titleBar.setTitle(getResources().getString(R.string.controls_activity_title_text));

        // The flag is written right after the dialog is built, so every later launch skips this
        // branch.
        final String TIP_SEEN = "_SEEN_CONTROLS_TIP";
        if (!dataStore.getMiscBoolean(TIP_SEEN, false)) {
            new CustomAlertDialog.Builder(this)
                    .setTitle(R.string.controls_tip_title)
                    .setMessage(R.string.controls_tip_message, new Object[0])
                    .setPositiveButton(R.string.literal_ok, (CustomDialogInterface.OnClickListener) null)
                    .create();

            dataStore.putMiscBoolean(TIP_SEEN, true);
        }

        final WebView myWebView = (WebView) findViewById(R.id.wvContents);

        final WebSettings webSettings = myWebView.getSettings();
        // JavaScript, form data, DOM storage and database storage are turned on for the loaded
        // page. Zoom is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        myWebView.setWebViewClient(new TimedWebViewClient(this));
        myWebView.setWebChromeClient(new MyWebChromeClient());
        String url = Conf.getString("MVM_CONTROLS_URL");
        // If the URL ends in "mdn=", the account MDN is appended, with the device phone number as
        // a fallback. If both are null, the URL loads with the parameter left empty.
        if(url.endsWith("mdn=")){
            String mdn = FinderApi.getInstance().getLocalAccountData().getAccountMdn();
            if(mdn == null){
                mdn = DeviceUtils.getPhoneNumber(this);
            }
            if(mdn != null){
                url += mdn;
            }
        }
        myWebView.loadUrl(url);

        // selectedBottomType is inherited from ChildMenuActivity. Setting it marks controls as the
        // chosen bottom-menu item.
        selectedBottomType = FeatureSettingsEnums.MenuBottomType.CONTROLS;
    }

    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming the result at once releases the script that raised the alert.
            result.confirm();
            return false;
        }
        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks each console message as handled by this client.
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onChildrenChanged() {
        super.onChildrenChanged();
    }

    @Override
    public final void onChildChanged(long childId) {
        super.onChildChanged(childId);
    }
}
