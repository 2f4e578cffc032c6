/*
 * Lists a child's apps, sorted by name and then by usage, and opens AppDetail for a tapped row.
 * onCreate builds the list with a non-selectable footer and an empty adapter, then loads the app
 * map if a child profile exists. The callback fills the adapter, updates the description bar and
 * moves the screen state. setScreenState toggles the loader, empty view and list, adds or removes
 * the loading-more footer, and reports the load time once, on the first state after loading. The
 * description bar may carry a link that starts setup to activate or reinstall.
 */
package com.fenlazo.finder.cni.insights.topapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.activation.SparkleSetupActivity;
import com.fenlazo.finder.cni.api.AppListManager;
import com.fenlazo.finder.cni.model.ChildApp;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.AppUtil;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.ListDecorator;
import com.fenlazo.finder.cni.util.NavigationLinkUtil;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * This screen is the entry point to viewing a child's app list. 
 */
public class TopApps extends ChildMenuActivity implements AdapterView.OnItemClickListener	 {
	
	protected static final int invisibleActivityRange = Conf.getInt("INVISIBLE_ACTIVITY_RANGE");
	
	protected ListView appList;	
	protected LinearLayout loaderLayout;
	protected TextView noAppsView;	
	protected TextView descriptionBar;
	protected TextView headerUsageTitle;
		
	/**
	 * Set only in appsCallback.onSuccess; until then it is null, which onItemClick checks.
	 */
	protected TopAppsAdapter adapter;
	protected ChildProfile childProfile;
	
	protected LinearLayout loadingMoreView;
	protected ViewGroup footerView;
	
	/**
	 * Starts as UNLOADED without calling setScreenState, so the first visibilities come from the
	 * layout until the callback runs.
	 */
	protected TopAppsScreenState screenState = TopAppsScreenState.UNLOADED;
	
	/**
	 * Run by the link that showProfileStatus adds. It opens setup for child itemId with REINSTALL
	 * when the profile is tampered and ACTIVATE otherwise.
	 */
	Callable<Void> setupCallable = new Callable<Void>() {
		@Override
		public Void call() throws Exception {
			Intent masv = IntentFactory.createIntent(TopApps.this, SparkleSetupActivity.class, itemId);

			if (childProfile.isTampered()) {
				masv.putExtra("TYPE_EXTRA", (Parcelable) MenuItemType.ITEM_TYPE.REINSTALL);
			} 
			else {
				masv.putExtra("TYPE_EXTRA", (Parcelable) MenuItemType.ITEM_TYPE.ACTIVATE);
			}
			
			startActivity(masv);
			
			return null;
		}	
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start of the load-time measurement, which setScreenState reports once and then resets to
		// 0.
		loadTime = SystemClock.elapsedRealtime();
		
		setContentView(R.layout.top_apps_sidenav);

		// May be null; then no load starts and the list stays empty.
		childProfile = ChildStateController.getChildProfile(this, itemId);
		
		LayoutInflater inflater  = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));		
		appList = (ListView)findViewById(R.id.top_apps_list);		
		footerView = (ViewGroup) inflater.inflate(R.layout.list_footer, null);
		// Passing false makes the footer unselectable. With a footer present, ListView wraps the
		// adapter in a HeaderViewListAdapter, which the casts in setScreenState and appsCallback
		// rely on.
		appList.addFooterView(footerView, null, false);
		appList.setAdapter(new TopAppsAdapter());	
		appList.setOnItemClickListener(this);
		ListDecorator.decorate(appList);				//changes to listview height need to decorate the list
		
		ListDecorator.decorate((View)appList);		

		
		loaderLayout = (LinearLayout)findViewById(R.id.central_loader);
		noAppsView = (TextView)findViewById(R.id.no_top_apps);
		descriptionBar = (TextView)findViewById(R.id.description_bar);		
		headerUsageTitle = (TextView)findViewById(R.id.header_usage_title);
		
		// Added to the list only in the LOADING_MORE state and removed by every later state.
		loadingMoreView = (LinearLayout)inflater.inflate(R.layout.loading_more_activity_logs, null);
			
	    TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar_id);
	    titleBar.setChild(childProfile);
		if(childProfile != null) {		
			// Load top apps
			AppListManager appListManager = new AppListManager();
			appListManager.loadApps(itemId, false, appsCallback);
		}
	}
	
	
	/**
	 * Tampered or not activated wins over missing usage data. With neither condition the bar keeps
	 * its layout text.
	 */
	protected final void showProfileStatus(ChildProfile childProfile){		
		if(childProfile.isTampered() || !childProfile.isSparkleActivated()) {
			
			String product = getResources().getString(R.string.sparkle_client_product_name);
			descriptionBar.setText(getResources().getString(R.string.out_of_date, product));
			
			// The link covers 30 characters starting at the first "Reinstall" in the formatted
			// text, so a match at index 40 links characters 40 to 70.
			int linkStartPos = descriptionBar.getText().toString().indexOf("Reinstall");
			NavigationLinkUtil.addLink(descriptionBar, linkStartPos, linkStartPos + 30, setupCallable, false );
			
		}
		else if (!childProfile.hasAppUsageData()) {
			// Clearing the header title matches getView, which leaves usage text unset when there
			// is no usage data.
			String description = getResources().getString(R.string.apps_installed_on_phone, childProfile.getDisplayName());
			descriptionBar.setText(description);
			headerUsageTitle.setText("");			
		}
	}
	
	/**
	 * Single place that maps a state to the visibility of loader, empty view, list and footer.
	 */
	protected final void setScreenState(TopAppsScreenState newState) {
		screenState = newState;	
				
		switch(screenState) {
		
		case UNLOADED:
			loaderLayout.setVisibility(View.VISIBLE);
			noAppsView.setVisibility(View.INVISIBLE);				
			appList.setVisibility(View.INVISIBLE);	
			break;

		case LOADING_MORE:
			loaderLayout.setVisibility(View.INVISIBLE);
			noAppsView.setVisibility(View.INVISIBLE);				
			appList.setVisibility(View.VISIBLE);	
			// The list stays visible and the spinner footer appears below the existing rows.
			appList.addFooterView(loadingMoreView);				
			break;		
			
		// Removes the spinner and notifies the wrapped adapter, so rows appended by appsCallback
		// become visible.
		case LOADED:
			loaderLayout.setVisibility(View.INVISIBLE);
			noAppsView.setVisibility(View.INVISIBLE);				
			appList.setVisibility(View.VISIBLE);	
			appList.removeFooterView(loadingMoreView);	
			((TopAppsAdapter)((HeaderViewListAdapter)appList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();	
			break;
			
		// EMPTY and ERROR give the same layout, with the no-apps view in place of the list.
		case EMPTY:
			loaderLayout.setVisibility(View.INVISIBLE);
			noAppsView.setVisibility(View.VISIBLE);				
			appList.setVisibility(View.INVISIBLE);	
			appList.removeFooterView(loadingMoreView);				
			break;
			
		case ERROR:
			loaderLayout.setVisibility(View.INVISIBLE);
			noAppsView.setVisibility(View.VISIBLE);				
			appList.setVisibility(View.INVISIBLE);	
			appList.removeFooterView(loadingMoreView);			
			break;			
		}

		if(screenState != TopAppsScreenState.UNLOADED && screenState != TopAppsScreenState.LOADING_MORE) {      //don't record activity log load more time
			// The loadTime > 0 guard plus the reset to 0 send the timing once. For example, a
			// start at 1000 ms and LOADED at 2500 ms reports 1500 ms.
			if(loadTime > 0) {
				long loadDuration = SystemClock.elapsedRealtime() - loadTime;
				analytics.trackTiming("App List", loadDuration, "Load Time", null);
				loadTime = 0;
			}
		}

	}
	

	Callback<Map<Long, ChildApp>> appsCallback = new Callback<Map<Long,ChildApp>>() {
		@Override
		public void onSuccess(Map<Long, ChildApp> appsResult) {
			HeaderViewListAdapter appHeaderView = (HeaderViewListAdapter) appList.getAdapter();
			// Kept in the field so onItemClick can map a row position to its app.
			adapter = (TopAppsAdapter) appHeaderView.getWrappedAdapter();			
			// Sorts by name first and then by usage.
			List<ChildApp> apps = AppUtil.sortByName(appsResult.values());
			apps = AppUtil.sortByUsage(apps);
			
			// The description bar is set before the rows are shown.
			showProfileStatus(childProfile);
			
			// Appends to the adapter's list; the refresh happens through notifyDataSetChanged in
			// the LOADED branch.
			adapter.apps.addAll(apps);
			
			// Zero apps means the EMPTY state, not an empty list.
			if(apps.size() > 0) 	setScreenState(TopAppsScreenState.LOADED);
			else 					setScreenState(TopAppsScreenState.EMPTY);
		}
		@Override
		public void onError(Exception exception) {
			setScreenState(TopAppsScreenState.ERROR);
			showExceptionError(exception);
		}
	};	
	
	static class ViewHolder {
		FontedTextView nameView;
		FontedTextView usageView;		
	}
	
	/**
	 * One row per entry in apps, showing name and, when the profile has usage data, the formatted
	 * usage.
	 */
	protected class TopAppsAdapter extends BaseAdapter {
		protected LayoutInflater inflater;
		List<ChildApp> apps;	
		
		/**
		 * Starts with an empty list, which appsCallback fills later.
		 */
		public TopAppsAdapter(){this(new ArrayList<ChildApp>());}
		private TopAppsAdapter(List<ChildApp> apps){
			this.apps = apps;
			inflater = getLayoutInflater();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.top_apps_list, null);

				holder = new ViewHolder();
				holder.nameView = (FontedTextView) convertView.findViewById(R.id.app_name);
				holder.usageView = (FontedTextView) convertView.findViewById(R.id.app_usage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Position indexes apps directly; the wrapping adapter does not pass the footer's
			// position here.
			ChildApp app = apps.get(position);
			holder.nameView.setText(app.getName());
						
			//set text size smaller if name is long
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.getName().length() > 30 ? getResources().getDimensionPixelSize(R.dimen.tiny_text_size) : getResources().getDimensionPixelSize(R.dimen.small_text_size));		
			// Usage text is set only when the profile has usage data.
			if(childProfile.hasAppUsageData())		holder.usageView.setText(app.getFormattedUsageTime());					
			
			return convertView;			
		}
		
		@Override
		public int getCount() {	return apps.size();}

		@Override
		public Object getItem(int position) { return position; }

		@Override
		public long getItemId(int position) {	return position; }
	}	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// Position indexes adapter.apps directly; because the footer is unselectable, clicks come
		// from app rows.
		if(adapter != null && adapter.apps != null){
			startActivity(AppDetail.createIntent(this, adapter.apps.get(position), itemId));
		} else {
			Log.error("missing apps adaptor? apps?");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}	
	
	
	/**
	 * Each value has its own branch in setScreenState. Only states other than UNLOADED and
	 * LOADING_MORE report the load time.
	 */
	enum TopAppsScreenState {
		UNLOADED,
		LOADING_MORE, 
		LOADED, 
		EMPTY, 
		ERROR
	}	

}
