/*
 * Builds the settings screen and wires each settings row to one shared click listener, which picks
 * its action from the clicked view's id. Share lists the activities that can take a plain-text
 * send intent in a custom list dialog, then launches the chosen one with a subject and a body.
 * Terms and privacy open their page in one of two ways, depending on the build's carrier value.
 * About and close account start their own activities, and logout shows a progress dialog before
 * handing resetCallback to LogOutManager. onCreate sets the share row to GONE.
 */
package com.fenlazo.finder.cni.singleline;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.LogOutManager;
import com.fenlazo.finder.cni.settings.About;
import com.fenlazo.finder.cni.settings.CloseAccount;
import com.fenlazo.finder.cni.settings.WebViewActivity;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.ui.dialog.NoneSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.CrashlyticsUtil;
import com.fenlazo.util.android.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows the settings screen.
 */
public class SingleLineAppSettings extends BaseScreen {

    /**
     * Looked up in onCreate. They are used only to attach clickListener and to hide the share row.
     */
    private RelativeLayout privacyPolicyRow, aboutRow, logoutRow, closeAccountRow, shareRow, termsOfServiceRow;

    /**
     * One listener serves every row. Each case matches a row id looked up in onCreate; an id with
     * no case is only logged.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged before the switch, so a click is recorded even when no case matches it.
            CrashlyticsUtil.logViewClick(v);

            switch (v.getId()) {
                case R.id.share:
                    Intent iten = new Intent(Intent.ACTION_SEND);
                    iten.setType("text/plain");
                    final PackageManager pm = getPackageManager();
                    // With no flags, the list holds every activity the system resolves for a
                    // plain-text send. Its order fixes the dialog's item positions.
                    final List<ResolveInfo> activityList = pm.queryIntentActivities(iten, 0);

                    // An empty list means no app can share, so the user gets a toast and no dialog
                    // is built.
                    if (activityList.size() == 0) {
                        Toaster.showNoShareAppToast(SingleLineAppSettings.this);
                    } else {
                        List<SimpleItem> items = new ArrayList<SimpleItem>();
                        // Items are added in activityList order, so a position in the adapter is
                        // also an index into activityList.
                        for (final ResolveInfo app : activityList) {
                            SimpleItem item = new SimpleItem();
                            item.text = app.activityInfo.applicationInfo.loadLabel(pm).toString();
                            item.icon = app.activityInfo.applicationInfo.loadIcon(pm);
                            items.add(item);
                        }
                        final NoneSelectRecyclerAdapter adapter = new NoneSelectRecyclerAdapter(items);
                        final RecyclerDialogViewHolder.OnClickListener onClickListener =
                                new RecyclerDialogViewHolder.OnClickListener() {
                            @Override
                            public final boolean onItemClick(int id) {
                                // Any id other than the negative button is taken as an adapter
                                // position. For example, tapping the third app gives id 2, which
                                // selects activityList.get(2).
                                if (id != DialogInterface.BUTTON_NEGATIVE) {
                                    SimpleItem item = (SimpleItem) adapter.getItem(id);
                                    // The label can be null, in which case null is passed to
                                    // trackShare instead of calling toString on it.
                                    String app = item.text != null ? item.text.toString() : null;
                                    analytics.trackShare(app);

                                    ResolveInfo selectedApp = activityList.get(id);
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    // Naming the exact package and class sends the intent straight
                                    // to the chosen app, with no system chooser.
                                    intent.setClassName(selectedApp.activityInfo.packageName,
                                            selectedApp.activityInfo.name);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_SUBJECT,
                                            getString(R.string.app_settings_share_msg_subject));
                                    intent.putExtra(Intent.EXTRA_TEXT,
                                            getString(R.string.app_settings_share_msg_text));
                                    startActivity(intent);
                                }
                                return true;
                            }
                        };

                        CustomAlertDialog.Builder builder =
                                new CustomAlertDialog.Builder(SingleLineAppSettings.this,
                                        CustomAlertDialog.DIALOG_TYPE.NONE_SELECT_LIST);
                        builder.setTitle(R.string.app_settings_share)
                                .setAdapter(adapter, onClickListener, null)
                                .setNegativeButton(R.string.literal_cancel, null).create();
                        // This tracks the dialog being shown, not an app being picked; picks are
                        // tracked through trackShare.
                        analytics.trackView("Share");
                    }
                    break;
                case R.id.terms_of_service:
                    openTermsOfService(SingleLineAppSettings.this);
                    break;
                case R.id.privacy_policy:
                    openPrivacyPolicy(SingleLineAppSettings.this);
                    break;
                case R.id.about:
                    startActivity(new Intent(SingleLineAppSettings.this, About.class));
                    break;
                case R.id.logout:
                    analytics.trackLogOut();
                    // The progress dialog is shown before logOut starts, so it covers the whole
                    // sign-out; resetCallback is given to logOut as its callback.
                    showProgressDialog(
                            getResources().getString(R.string.sign_out_progress_dialog_text), null);
                    new LogOutManager().logOut(resetCallback);
                    break;
                case R.id.close_account:
                    analytics.trackCloseAccount();
                    startActivity(new Intent(SingleLineAppSettings.this, CloseAccount.class));
                    break;
            }
        }
    };


    /**
     * Initialize activity and sets up the state of this page.
     *
     * @param icicle bundle
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The layout must be set first; otherwise every findViewById below returns null and
        // setOnClickListener throws.
        setContentView(R.layout.single_line_settings);

        privacyPolicyRow = (RelativeLayout) findViewById(R.id.privacy_policy);
        privacyPolicyRow.setOnClickListener(clickListener);

        termsOfServiceRow = (RelativeLayout) findViewById(R.id.terms_of_service);
        termsOfServiceRow.setOnClickListener(clickListener);

        closeAccountRow = (RelativeLayout) findViewById(R.id.close_account);
        closeAccountRow.setOnClickListener(clickListener);

        shareRow = (RelativeLayout) findViewById(R.id.share);

        // While this row stays GONE, the share case in clickListener cannot be reached by tapping
        // it.
        shareRow.setVisibility(View.GONE);
        logoutRow = (RelativeLayout) findViewById(R.id.logout);
        aboutRow = (RelativeLayout) findViewById(R.id.about);
        logoutRow.setOnClickListener(clickListener);
        privacyPolicyRow.setOnClickListener(clickListener);
        aboutRow.setOnClickListener(clickListener);
    }

    /**
     * Opens up the Terms of Service
     *
     * @param context
     */
    public static void openTermsOfService(Context context) {
        // For the carrier value compared here, the URL from WebViewActivity.getUrl opens in
        // whatever app handles ACTION_VIEW. Any other carrier starts WebViewActivity itself, with
        // the screen id in an extra.
        if (FeatureSettings.CARRIER == Carrier.ATT) {
            String tosUrl = WebViewActivity.getUrl(context, 101);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tosUrl)));
        } else {
            Intent webIntent = new Intent(context, WebViewActivity.class);
            // Uses the same id, 101, that the getUrl branch uses, so both paths request the same
            // screen id.
            webIntent.putExtra("WebViewActivity.EXTRA_SCREEN_ID", 101);
            context.startActivity(webIntent);
        }
    }

    /**
     * Opens up the Privacy policy.
     *
     * @param context
     */
    public static void openPrivacyPolicy(Context context) {
        // Makes the same two-way choice as openTermsOfService, using screen id 102 in both
        // branches.
        if (FeatureSettings.CARRIER == Carrier.ATT) {
            String tosUrl = WebViewActivity.getUrl(context, 102);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tosUrl)));
        } else {
            Intent webIntent = new Intent(context, WebViewActivity.class);
            webIntent.putExtra("WebViewActivity.EXTRA_SCREEN_ID", 102);
            context.startActivity(webIntent);
        }
    }
}
