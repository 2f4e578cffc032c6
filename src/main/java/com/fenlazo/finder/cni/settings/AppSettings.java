/*
 * Builds the settings menu: onCreate looks up each row and hands every tappable row to the shared
 * clickListener3, which switches on the view id to open another screen, start a web page, show a
 * picker dialog or sign out. The displayed time zone comes from the data store, or from a
 * TimezoneManager request whose answer reaches timezoneCallback, which also stores the value. The
 * startActivity overrides reroute any intent carrying a side-nav item type and a positive asset id
 * through a fresh startup intent. The two static open methods are public so other screens can open
 * the same two documents.
 */
package com.fenlazo.finder.cni.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.LogOutManager;
import com.fenlazo.finder.cni.api.TimezoneManager;
import com.fenlazo.finder.cni.model.FeatureSettingsEnums;
import com.fenlazo.finder.cni.settings.notifications.NotificationSettings;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.ui.dialog.NoneSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;
import com.fenlazo.finder.cni.ui.dialog.SingleSelectRecyclerAdapter;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.CrashlyticsUtil;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;

import java.util.ArrayList;
import java.util.List;

public class AppSettings extends ChildMenuActivity {

    /**
     * Row views looked up in onCreate; every row except shareLayout gets clickListener3.
     */
    private RelativeLayout changeTimezoneLayout;
    private RelativeLayout familyMemberSettingsLayout;
    private RelativeLayout closeAccountLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout privacyPolicyLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout termsOfServiceLayout;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout notificationSettingsLayout;
    private RelativeLayout shareLayout;
    /**
     * Shows the formatted zone name; written by onCreate and by timezoneCallback.
     */
    private TextView timezoneText;

    /**
     * Shared by the startup lookup, the picker's selection and onDialogCancelled, so it must be
     * created before any of them runs.
     */
    TimezoneManager timezoneManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_settings_sidenav);

        timezoneManager = new TimezoneManager();

        this.timezoneText = (TextView)findViewById(R.id.tvTimezone);
        // A stored zone is shown at once; only when none is stored is the server asked.
        String timezone = this.dataStore.getCurrentTimezone();
        if (timezone != null) {
            String timezoneNamePretty = FormatUtil.formatTimezoneName(timezone);
            this.timezoneText.setText(timezoneNamePretty);
        }
        else
        {
            // A null zone goes to setTimezone here, and timezoneCallback later stores whatever
            // value comes back and fills the text.
            timezoneManager.setTimezone(null, timezoneCallback);
        }

        this.changePasswordLayout = (RelativeLayout)findViewById(R.id.change_password);
        this.changePasswordLayout.setOnClickListener(this.clickListener3);
        
        this.privacyPolicyLayout = (RelativeLayout)findViewById(R.id.privacy_policy);
        this.privacyPolicyLayout.setOnClickListener(this.clickListener3);
        
        this.termsOfServiceLayout = (RelativeLayout)findViewById(R.id.terms_of_service);
        this.termsOfServiceLayout.setOnClickListener(this.clickListener3);

        this.notificationSettingsLayout = (RelativeLayout)findViewById(R.id.notification_settings);
        this.notificationSettingsLayout.setOnClickListener(this.clickListener3);

        this.closeAccountLayout = (RelativeLayout)findViewById(R.id.close_account);
        this.closeAccountLayout.setOnClickListener(this.clickListener3);
        
        this.shareLayout = (RelativeLayout)findViewById(R.id.share);
        this.shareLayout.setVisibility(View.GONE);
        this.logoutLayout = (RelativeLayout)findViewById(R.id.logout);
        this.aboutLayout = (RelativeLayout)findViewById(R.id.about);
        this.familyMemberSettingsLayout = (RelativeLayout)findViewById(R.id.family_member_settings);
        this.changeTimezoneLayout = (RelativeLayout)findViewById(R.id.change_timezone);
        this.logoutLayout.setOnClickListener(this.clickListener3);
        this.privacyPolicyLayout.setOnClickListener(this.clickListener3);
        this.aboutLayout.setOnClickListener(this.clickListener3);
        this.familyMemberSettingsLayout.setOnClickListener(this.clickListener3);
        this.changeTimezoneLayout.setOnClickListener(this.clickListener3);
        // Marks the settings entry as the selected item of the inherited bottom menu.
        this.selectedBottomType = FeatureSettingsEnums.MenuBottomType.SETTINGS;
    }

    private View.OnClickListener clickListener3 = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // Every tap is logged before dispatch, including taps on ids that no case handles.
            CrashlyticsUtil.logViewClick(v);
            switch (v.getId())
            {
                case R.id.family_member_settings:
                	// The carrier is fixed per build: one carrier gets the AddFamilyMember guide,
                	// all others get FamilyMemberSettings.
                	if (FeatureSettings.carrier == Carrier.VERIZON) {
	                    Intent intent = new Intent(AppSettings.this, AddFamilyMember.class);
	                    startActivity(intent);
	                } else {
	                	Intent intent = new Intent(AppSettings.this, FamilyMemberSettings.class);
	                    startActivity(intent);
	                }
                    break;

                case R.id.notification_settings:
                    Intent intent = new Intent(AppSettings.this, NotificationSettings.class);
                    startActivity(intent);
                    break;

                case R.id.change_password:
                    // The tracker's source is set before track() so the event is attributed to
                    // this screen; on builds without the carrier check below, only the event is
                    // sent.
                    AmplitudeTrackerFactory.getInstance().getPasswordEditTracker().source = "settings";
                    AmplitudeTrackerFactory.getInstance().getPasswordEditTracker().track();
                    if (FeatureSettings.carrier == Carrier.ATT)
                    {
                        // The page address is the configured environment base plus a fixed path,
                        // an action query and an origination parameter.
                        String attEnv = Conf.getString("ATT_ENV");
                        String changePasswordUrl = attEnv + "olam/passthroughAction.myworld";
                        String urlWithAction = changePasswordUrl + "?actionType=ProfileChangePwd";
                        urlWithAction += "&origination_point=SmartLimitMobile";
                        Navigator.openUrl(AppSettings.this, urlWithAction);
                    }
                    break;

                case R.id.change_timezone:
                    analytics.trackView("Change Time Zone");

					final String[] timezoneNamesRaw = getResources()
							.getStringArray(R.array.timezone_array);

		    		// -1 means no row is preselected, which is also the result when no zone is
		    		// stored.
		    		int selectedId = -1;
		    		String currentTimezone = dataStore.getCurrentTimezone();
		    		if (currentTimezone != null) {
				    	// The first raw entry whose text contains the stored zone id wins; if none
				    	// matches, the loop exits with selectedId equal to the array length.
				    	for (selectedId = 0; selectedId < timezoneNamesRaw.length; selectedId++) {
				    		String tzDesc = timezoneNamesRaw[selectedId];
				    		if (tzDesc.contains(currentTimezone)) {		// found
				    			break;
				    		}
				    	}
		    		}
					// Turns the no-match case back into -1; for example, with 40 entries and no
					// match the loop leaves 40, which becomes -1.
					if (selectedId < 0 || selectedId >= timezoneNamesRaw.length) {
						Log.debug("No matching for current timezone which is " + currentTimezone);
						selectedId = -1;
					}

					// Pretty names are only for display; positions still index timezoneNamesRaw,
					// so both arrays must keep the same order.
					String[] timezoneNamesPretty = FormatUtil.formatTimezoneNames(timezoneNamesRaw);
					SingleSelectRecyclerAdapter adapter = new SingleSelectRecyclerAdapter(SimpleItem.fromStrings(timezoneNamesPretty));

					new CustomAlertDialog.Builder(AppSettings.this, CustomAlertDialog.DIALOG_TYPE.SINGLE_SELECT_LIST)
							.setTitle(R.string.timezone)
							.setAdapter(adapter,
								new RecyclerDialogViewHolder.OnClickListener() {
										@Override
										public boolean onItemClick(int position) {
											showProgressDialog(getString(R.string.change_timezone_progress_dialog_text), null);
											// The raw entry, not the pretty one, is sent; the
											// progress dialog stays up until timezoneCallback
											// dismisses it.
											timezoneManager.setTimezone(timezoneNamesRaw[position], AppSettings.this.timezoneCallback);
											return true;
										}
									},
								new int[]{selectedId})
							.setNegativeButton(R.string.literal_cancel, null)
							.create();

					break;

				case R.id.share:
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");

					PackageManager packageManager = getPackageManager();
					// Asks the package manager which activities accept a plain-text send; an empty
					// result shows a toast instead of a dialog.
					final List<ResolveInfo> appList = packageManager.queryIntentActivities(i, 0);
					if (appList.size() == 0) {
	                    Toaster.showNoShareAppToast(AppSettings.this);
					} else {
						List<SimpleItem> items = new ArrayList<SimpleItem>();
						// Items are built in appList order, so a dialog position indexes both
						// shareAdapter and appList.
						for (ResolveInfo app : appList) {
							SimpleItem item = new SimpleItem();
							item.text =  app.activityInfo.applicationInfo.loadLabel(packageManager).toString();
							item.icon =  app.activityInfo.applicationInfo.loadIcon(packageManager);
							items.add(item);
						}
						final NoneSelectRecyclerAdapter shareAdapter = new NoneSelectRecyclerAdapter(items);
						new CustomAlertDialog.Builder(AppSettings.this, CustomAlertDialog.DIALOG_TYPE.NONE_SELECT_LIST)
								.setTitle(R.string.app_settings_share)
								.setAdapter(shareAdapter,
										new RecyclerDialogViewHolder.OnClickListener(){

											@Override
											public boolean onItemClick(int position) {
												if (position != DialogInterface.BUTTON_NEGATIVE) {
													SimpleItem item = (SimpleItem) shareAdapter.getItem(position);
													String channel = null;
													if (item.text != null)
													{
														channel = item.text.toString();
													}

													AppSettings.this.analytics.trackShare(channel);

													// The send is aimed at that exact activity by
													// package and class name, so no system chooser
													// appears.
													ResolveInfo app = appList.get(position);
													Intent intent = new Intent(android.content.Intent.ACTION_SEND);

													intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
													intent.setType("text/plain");
													intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_settings_share_msg_subject));
													intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_settings_share_msg_text));
													startActivity(intent);

												}
												return true;
											}
								},
								null)
								.setNegativeButton(R.string.literal_cancel, null)
								.create();
						analytics.trackView("Share");
					}
					break;

                case R.id.terms_of_service:
                    AmplitudeTrackerFactory.getInstance().getTermsCarrierTracker().source = "settings";
                    // The source is set here and the static method tracks the event only on its
                    // browser branch.
                    AppSettings.openTermsOfService(AppSettings.this);
                    break;
                case R.id.privacy_policy:
                    AmplitudeTrackerFactory.getInstance().getPrivacyTracker().source = "settings";
                    AppSettings.openPrivacyPolicy(AppSettings.this);
                    break;
                case R.id.about:
                    Intent intent2 = new Intent(AppSettings.this, About.class);
                    startActivity(intent2);
                    break;
                case R.id.logout:
                    analytics.trackLogOut();
                    AmplitudeTrackerFactory.getInstance().getLogOutTracker().source = "settings";

                    AmplitudeTrackerFactory.getInstance().getLogOutTracker().track();
                    AmplitudeTrackerFactory.getInstance().getSignInTracker().source = "exitApp";
                    // The sign-out result goes to the inherited signInCallback, which is expected
                    // to dismiss this progress dialog.
                    showProgressDialog(getResources().getString(R.string.sign_out_progress_dialog_text), null);
                    new LogOutManager().logOut(signInCallback);
                    break;
                case R.id.close_account:
                    analytics.trackCloseAccount();

                    // The unsubscribe tracker is reset before CloseAccount opens, so that screen
                    // starts from empty tracker fields.
                    AmplitudeTrackerFactory.getInstance().getAccountUnsubscribeTracker().reset();

                    Intent closeAccountIntent = new Intent(AppSettings.this, CloseAccount.class);
                    AppSettings.this.startActivity(closeAccountIntent);
                    break;
            }
        }
    };

    /**
     * Receives the zone from both the startup lookup and the picker.
     */
    protected com.fenlazo.util.android.api.Callback<String> timezoneCallback = new com.fenlazo.util.android.api.Callback<String>()
    {
        @Override
        public final void onSuccess(String timezoneCurrent)
        {
            if (timezoneCurrent == null) {
                Log.debug("TimezoneCallback is called with success delegate but with no data");
            }
            else {
                // The new zone is persisted and flushed before the label changes.
                dataStore.setCurrentTimezone(timezoneCurrent);
                dataStore.flushAll();
                String timezoneNamePretty = FormatUtil.formatTimezoneName(timezoneCurrent);
                timezoneText.setText(timezoneNamePretty);

                dismissProgressDialog();
            }
        }

        @Override
        public final void onError(Exception e)
        {
			// On failure the stored zone and the label stay as they were.
			dismissProgressDialog();
			showExceptionError(e);
        }
    };

    // Intents that carry a side-nav item and a child id restart the main flow with both attached.
    @Override
    public void startActivity(Intent intent) {
        // Applies to every startActivity call made from this activity, including those in
        // clickListener3. An intent with an item type and asset id 7 becomes a STARTUP_FRESH
        // intent carrying 7 and that type; an id of 0 or less, or no type, passes the intent
        // through unchanged.
        long orphanChildId = IntentFactory.getAssetId(intent);
        MenuItemType.ITEM_TYPE type = IntentFactory.getItemType(intent);
        if (type != null && orphanChildId > 0) {
            Intent mapIntent = NavigatorWithAuth.createIntent(this, "STARTUP_FRESH");
            super.startActivity(IntentFactory.putItemType(IntentFactory.putAssetId(mapIntent, orphanChildId), type));
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same rerouting as startActivity, keeping the caller's request code.
        long orphanChildId = IntentFactory.getAssetId(intent);
        MenuItemType.ITEM_TYPE type = IntentFactory.getItemType(intent);
        if (type != null && orphanChildId > 0) {
            Intent mapIntent = NavigatorWithAuth.createIntent(this, "STARTUP_FRESH");
            super.startActivityForResult(IntentFactory.putItemType(IntentFactory.putAssetId(mapIntent, orphanChildId), type), requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Cancelling the progress dialog also cancels the pending timezone request.
     */
    @Override
    protected final void onDialogCancelled() {
        super.onDialogCancelled();
        timezoneManager.cancel();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * Screen id 101 is used both to look up the URL and as the extra for the in-app viewer.
     */
    public static void openTermsOfService(Context context)
    {
        if (FeatureSettings.carrier == Carrier.ATT)
        {
            // On this carrier the page opens in an external viewer via ACTION_VIEW and the tracker
            // is fired; the in-app branch does not track.
            String url = WebViewActivity.getUrl(context, 101);
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browser);

            AmplitudeTrackerFactory.getInstance().getTermsCarrierTracker().track();
        }
        else
        {
            // Other carriers load the page inside WebViewActivity, which reads the screen id from
            // this extra key.
            Intent intent2 = new Intent(context, WebViewActivity.class);
            intent2.putExtra("WebViewActivity.EXTRA_SCREEN_ID", 101);
            context.startActivity(intent2);
        }
    }

    /**
     * Same two branches as openTermsOfService, with screen id 102 and the privacy tracker.
     */
    public static void openPrivacyPolicy(Context context)
    {
        if (FeatureSettings.carrier == Carrier.ATT)
        {
            String url = WebViewActivity.getUrl(context, 102);
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browser);

            AmplitudeTrackerFactory.getInstance().getPrivacyTracker().track();
        }
        else
        {
            Intent intent2 = new Intent(context, WebViewActivity.class);
            intent2.putExtra("WebViewActivity.EXTRA_SCREEN_ID", 102);
            context.startActivity(intent2);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
