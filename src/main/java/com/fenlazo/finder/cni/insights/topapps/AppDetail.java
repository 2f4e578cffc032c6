/*
 * Shows one app from a child's device: it reads the child id and the app from the launching
 * intent, and sends the user to the sign-in screen if no child profile is cached. It then picks
 * one of three layouts by platform. Android apps start a load of the child's app map, and the
 * callback swaps in the matching fresh app and fills a seven-row usage list. Legacy apps whose
 * package name is a store URL keep only the store button, after the URL is cut down to its id.
 * Other platforms show only the error view.
 */
package com.fenlazo.finder.cni.insights.topapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.AppListManager;
import com.fenlazo.finder.cni.model.ChildApp;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.ListDecorator;
import com.fenlazo.util.android.api.Callback;

import java.util.Map;

/**
 * Display additional detail about an application used on or downloaded to child's device.
 */
public class AppDetail extends BaseScreen {

	private TitleBar titleBar;
	private TextView packageLinkButton;
	private TextView usageTitle;
	private TextView errorView;
	private ListView usageList;
	
	/**
	 * Comes from the intent extra and may be replaced in appsCallback or have its package name
	 * rewritten; marketClickListener reads whatever it holds at click time.
	 */
	private ChildApp app;
	private ChildProfile childProfile;
	private long childId;	
	
	private final AppListManager appListManager = new AppListManager();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		childId = IntentFactory.getAssetId(getIntent());
		requiredAssetId = childId;
		childProfile = ChildStateController.getChildProfile(this, childId);
		// With no cached profile the screen goes to sign-in and returns before setContentView, so
		// none of the view lookups below run.
		if(childProfile == null){
			startActivity(NavigatorWithAuth.createIntent(this, "SIGN_IN"));
			finish();
			return;
		}		
		
		getLayoutInflater();
		setContentView(R.layout.app_detail);
		
		// Precondition: the screen was started through createIntent, which puts this extra under
		// the same key.
		app = getIntent().getParcelableExtra(EXTRA_APP);
		
		titleBar = (TitleBar) findViewById(R.id.title_bar_id);
		titleBar.setTitleAndSubtitle(app.getName(), null);		
		
		packageLinkButton = (Button) findViewById(R.id.pkg_link);
		usageTitle = (TextView) findViewById(R.id.usage_title);
		usageList = (ListView) findViewById(R.id.usage_list);
		errorView = (TextView) findViewById(R.id.error);
		
		packageLinkButton.setOnClickListener(marketClickListener);
		usageTitle.setText(getString(R.string.appname_activity, app.getName()));
		
		//check for data type associated with the package
		// handle for backward compatibility for legacy kids / android 
		// legacy kids / android apps do not have platform set and package names are urls, handle that as well
		if(!"ANDROID".equals(app.getPlatform())) {
			// Only a null platform with a package name starting with the store URL is treated as
			// legacy. Splitting on '=' keeps the text after the first '=', so a value ending in
			// ?id=com.example.game becomes com.example.game, which the store link then uses.
			if(app.getPlatform() == null && app.getPackageName() != null && app.getPackageName().startsWith("https://market.android.com")){
				String packageName = app.getPackageName();
				String remnant = (packageName.split("="))[1];	
				app.setPackageName(remnant);
				usageTitle.setVisibility(View.GONE);
				usageList.setVisibility(View.GONE);
			} else {
				// Any other non-Android app has neither a store link nor usage, so only the error
				// view stays.
				packageLinkButton.setVisibility(View.GONE);
				usageTitle.setVisibility(View.GONE);
				usageList.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		} else {
			// Both callback branches dismiss this dialog.
			showProgressDialog(getResources().getString(R.string.loading), null);
			
			// Results arrive in appsCallback, which replaces app and fills the usage list.
			appListManager.loadApps(childId, true, appsCallback);				
		}	
	}
	
	
	Callback<Map<Long, ChildApp>> appsCallback = new Callback<Map<Long,ChildApp>>() {
		@Override
		public void onSuccess(Map<Long, ChildApp> appsResult) {
			// The app is looked up by id but replaced only when the package names also match, so a
			// different app under the same id never overwrites the intent's copy.
			ChildApp retrievedApp = appsResult.get(app.getId());
			if(retrievedApp != null && app.getPackageName().equals(retrievedApp.getPackageName())) 	app = retrievedApp;
			
			usageList.setVisibility(View.VISIBLE);
			
			// Index i holds the usage for day offset i, and UsageAdapter labels row i with
			// FormatUtil.getDayName(i), so the array must have at least seven entries.
			String[] formattedUsages = new String[7];
			for(int i = 0; i < 7; i++)	formattedUsages[i] = ChildApp.getFormattedUsageTime(app.getUsageByDayOffset(i));
			usageList.setAdapter(new UsageAdapter(formattedUsages));
			ListDecorator.decorate(usageList);			//changes to listview height need to decorate the list
			
			ListDecorator.decorate((View)usageList);
			
			dismissProgressDialog();
		}
		@Override
		public void onError(Exception exception) {
			// Dismiss first so the error is not hidden behind the progress dialog.
			dismissProgressDialog();
			showExceptionError(exception);
		}};
		
			
	View.OnClickListener marketClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// For legacy apps this is the trimmed id from onCreate, not the original URL.
			intent.setData(Uri.parse("market://details?id=" + app.getPackageName()));
			
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} 
			else  
				startActivity(Intent.createChooser(intent, getString(R.string.app_detail_view_on_play)));		
			
			// Analytics event
			analytics.trackEvent("App Detail", "Button Press", "View on Google Play");
		}
	};	
	

	/**
	 * Cached in each row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView dayNameView;
		TextView usageView;
	}
	
	/**
	 * Always shows exactly seven rows, one per day offset, over the strings built in appsCallback.
	 */
	protected class UsageAdapter extends BaseAdapter {
		protected LayoutInflater inflater;
		String[] usageTimes;	
		
		public UsageAdapter(String[] formattedUsageTimes){
			usageTimes = formattedUsageTimes;
			inflater = getLayoutInflater();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// A null convertView means a new row must be inflated; otherwise the holder saved in
			// its tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_detail_list, null);

				holder = new ViewHolder();
				holder.dayNameView = (TextView)convertView.findViewById(R.id.day_name);
				holder.usageView = (TextView) convertView.findViewById(R.id.app_usage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.dayNameView.setText(FormatUtil.getDayName(position));
			holder.usageView.setText(usageTimes[position]);

			return convertView;			
		}
		
		@Override
		public int getCount() {	return 7;}

		@Override
		public Object getItem(int position) { return position; }

		@Override
		public long getItemId(int position) {	return position; }
		
	}	
	
	/**
	 * Counterpart of onCreate: IntentFactory stores childId, read back with getAssetId, and the
	 * app goes under EXTRA_APP for getParcelableExtra.
	 */
	public static Intent createIntent(Context context, ChildApp app, long childId) {
		Intent intent = IntentFactory.createIntent(context, AppDetail.class, childId);
		intent.putExtra(EXTRA_APP, app);
		return intent;
	}	
	
	private final static String EXTRA_APP = "AppDetail.EXTRA_APP";	
}
