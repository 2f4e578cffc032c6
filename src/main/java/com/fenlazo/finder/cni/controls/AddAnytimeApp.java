/*
 * Lets a parent choose which of a child's apps are anytime apps, shown as an alphabetically
 * sectioned checkbox list, and sends the changes to the server. onCreate loads the child profile
 * by the asset id in the launching intent and builds the adapter, which groups the sorted apps by
 * first letter and counts those already marked anytime. Each tap toggles a row's checkbox and adds
 * or removes that app's id in selectedIds, the pending flips against the saved state, while
 * selectedCount tracks how many rows are checked. Save runs SaveAppTask, which sends one
 * trust-state update per pending id and closes the screen with RESULT_OK when at least one update
 * succeeded.
 */
package com.fenlazo.finder.cni.controls;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.android.common.model.App;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildApp;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.AppUtil;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.CustomListView;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConnectionException;
import unnamed.SectionedListAdapter;
import unnamed.SessionException;

public class AddAnytimeApp extends BaseScreen implements OnClickListener {
	private CustomListView appList;
	/**
	 * Ids of apps whose anytime state the user has flipped but not saved; tapping a row a second
	 * time takes its id back out, so an empty list means there is nothing to send.
	 */
	private List<Long> selectedIds;
	/**
	 * Holds the asset id read from the intent, which identifies the child profile; it is passed as
	 * the first argument of updateAppTrustState, not as an app's id.
	 */
	private long appId;
	private FontedButton saveButton;
	private FontedButton cancelButton;
	/**
	 * Child profile whose app map supplies the rows and is updated in place after each confirmed
	 * save; it is reloaded in onResume.
	 */
	private ChildProfile dataModel;
	private AppListAdapter adapter;
	private FinderConnection connection;
	private SaveAppTask saveTask;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_anytime_app);

		saveButton = (FontedButton) findViewById(R.id.btnSave);
		saveButton.setText(R.string.update);
		cancelButton = (FontedButton) findViewById(R.id.btnCancel);

		appList = (CustomListView) findViewById(R.id.lv_header_separated_apps);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Stored both in the inherited requiredAssetId and in appId.
		requiredAssetId = appId = IntentFactory.getAssetId(getIntent());
		dataModel = ChildStateController.getChildProfile(this, appId);

		titleBar = (TitleBar) findViewById(R.id.title_bar_id);
		titleBar.setChild(dataModel);

		selectedIds = new ArrayList<Long>();
		connection = FinderApi.getConnection();

		// Must come after dataModel and appList are set: the adapter's field initializer builds
		// its sections from dataModel, and its constructor attaches the pinned header to appList.
		adapter = new AppListAdapter();
		appList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The save button is refreshed only when finishUnlessFeatureActive returns false.
		dataModel = ChildStateController.getChildProfile(this, appId);
		if (!finishUnlessFeatureActive(dataModel)) {
			updateSaveButton();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			getAnalytics().trackEvent("AnytimeApp", "Cancel", null);
			break;
		case R.id.btnSave:
			// With no pending flips there is nothing to send, so Save just closes the screen; the
			// analytics event is recorded in both cases.
			if (!selectedIds.isEmpty()) {
				saveTask = new SaveAppTask();
				saveTask.start();
			} else {
				finish();
			}
			getAnalytics().trackEvent("AnytimeApp", "Save", null);
			break;
		default:
			break;
		}
	}

	private void updateSaveButton() {
		boolean enabled = (!selectedIds.isEmpty()) ? true : false;
		saveButton.setEnabled(enabled);
	}

	/**
	 * Number of rows currently shown checked: buildSections seeds it with the apps already marked
	 * anytime, each tap moves it by one, and checking stops at 3.
	 */
	private int selectedCount = 0;

	private final class AppListAdapter extends SectionedListAdapter {

		private final LayoutInflater inflater = getLayoutInflater();
		private Map<Character, Integer> sectionIndex = new HashMap<Character, Integer>();
		/**
		 * Field initializers run in order, so sectionIndex must exist before this line, because
		 * buildSections calls addSection, which writes into sectionIndex.
		 */
		private ArrayList<Pair<Character, List<ChildApp>>> sections = buildSections();

		private AppListAdapter() {
			appList.setPinnedHeaderView(inflater.inflate(R.layout.add_anytime_list_item_header, appList, false));
		}

		public int getCount() {
			int count = 0;
			for (int i = 0; i < sections.size(); i++) {
				count = count + sections.get(i).second.size();
			}
			return count;
		}

		public Object getItem(int position) {
			return itemAt(position);
		}

		/**
		 * Walks the sections, keeping count as the flat index of the current section's first row.
		 * With section sizes 2 and 3, position 3 misses the range [0,2), count becomes 2, and 3
		 * falls in [2,5), giving item 3 - 2 = 1 of the second section. Returns null for a position
		 * past the last row.
		 */
		public ChildApp itemAt(int position) {

			int count = 0;
			ChildApp item = null;
			for (int i = 0; i < sections.size(); i++) {
				if (position >= count && position < count + sections.get(i).second.size()) {
					item = sections.get(i).second.get(position - count);
					break;
				}

				count += sections.get(i).second.size();
			}
			return item;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		protected void bindSectionHeader(View view, int position, boolean asc) {
			if (asc) {
				view.findViewById(R.id.tvHeader).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.tvHeader)).setText(getSectionTitles()[getSectionForPosition(position)]);
			} else {
				view.findViewById(R.id.tvHeader).setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPositionChanged(int position) { /*just override*/ }

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.add_anytime_app_list_item, parent, false);
				vHolder = new ViewHolder();
				vHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
				vHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				vHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

			final ViewHolder holder = vHolder;
			final ChildApp app = itemAt(position);

			holder.nameView.setText(app.getName());
	
			// The checkbox shows the state the app will have after saving: its saved anytime flag,
			// inverted while its id is pending. For example, an anytime app whose id is in
			// selectedIds is drawn unchecked.
			if (selectedIds.contains(app.getId())) {
				holder.checkBox.setChecked(!app.isAnyTimeApp());
			} else {
				holder.checkBox.setChecked(app.isAnyTimeApp());
			}
			// A new listener is attached on every bind so it refers to this row's app and holder,
			// replacing the one from the view's earlier use.
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking is refused once 3 rows are checked; unchecking always succeeds.
					// Example: with 3 checked, tapping a checked row drops the count to 2 and
					// leaves room for one more.
					if (!holder.checkBox.isChecked()) {
						if (selectedCount == 3) {
							showListFullDialog();
							return;
						} else {
							selectedCount++;
							holder.checkBox.setChecked(true);
							getAnalytics().trackEvent("AnytimeApp", "Checked", null);
						}
					} else {
						selectedCount--;
						holder.checkBox.setChecked(false);
						getAnalytics().trackEvent("AnytimeApp", "Unchecked", null);
					}

					long _id = app.getId();
					if (selectedIds.contains(_id)) {
						// The cast boxes the id so List.remove(Object) is chosen and the element
						// is removed by value, not by index.
						selectedIds.remove((Long) _id);
					} else {
						selectedIds.add((Long) _id);
					}

					updateSaveButton();
				}
			});

			return convertView;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			// This local shadows the sections field and holds only the title strings.
			String[] sections = getSectionTitles();
			int section = getSectionForPosition(position);
			((TextView) header).setText(sections[section]);
		}

		@Override
		public int getPositionForSection(int section) {
			// Out-of-range indices are clamped to the first or last section; with no sections the
			// loop does not run and 0 is returned.
			if (section < 0)
				section = 0;

			if (section >= sections.size())
				section = sections.size() - 1;

			int position = 0;

			// Sums the sizes of the sections before the requested one, which is the flat position
			// of its first row; for sizes 2 and 3, section 1 starts at 2.
			for (int i = 0; i < sections.size(); i++) {
				if (section == i) {
					return position;
				}
				position += sections.get(i).second.size();
			}

			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Same range walk as itemAt, but returns the section index, or -1 for a position
			// beyond the last row.
			int section = 0;
			int count = 0;
			for (int i = 0; i < sections.size(); i++) {
				if (position >= count && position < count + sections.get(i).second.size()) {
					section = i;
					return section;
				}

				count += sections.get(i).second.size();
			}

			return -1;
		}

		@Override
		public Object[] getSections() {
			return getSectionTitles();
		}

		public String[] getSectionTitles() {
			String sectionTitles[] = new String[sections.size()];
			for (int i = 0; i < sections.size(); i++) {
				sectionTitles[i] = String.valueOf(sections.get(i).first);
			}

			return sectionTitles;
		};

		/**
		 * Relies on the list being sorted by name so apps sharing a key are adjacent: the key is
		 * the upper-cased first letter, or '#' for an empty name or a non-letter start, and a new
		 * section opens whenever the key differs from the last section's. Sorted names Alpha,
		 * apple, Bee give A: [Alpha, apple] and B: [Bee]. It also resets and recounts
		 * selectedCount.
		 */
		private ArrayList<Pair<Character, List<ChildApp>>> buildSections() {
			ArrayList<Pair<Character, List<ChildApp>>> sections = new ArrayList<Pair<Character, List<ChildApp>>>();
			List<ChildApp> ar = AppUtil.sortByName(dataModel.getApps().values());
			selectedCount = 0;
			for (int i = 0; i < ar.size(); i++) {
				ChildApp app = ar.get(i);
				if(app.isAnyTimeApp()) {
					selectedCount++;
				}
				char c;
				String name = app.getName();
				if (name.length() > 0 && Character.isLetter(name.charAt(0))) {
					c = Character.toUpperCase(name.charAt(0));
				} else {
					c = '#';
				}

				if (sections.isEmpty()) {
					addSection(sections, c, app, i);
				} else {
					Pair<Character, List<ChildApp>> lastSection = sections.get(sections.size() - 1);
					if (c == lastSection.first) {
						lastSection.second.add(app);
						sections.set(sections.size() - 1, lastSection);
					} else {
						addSection(sections, c, app, i);
					}
				}
			}
			
			return sections;
		}

		/**
		 * Opens a section holding one app and records, under its key in sectionIndex, that app's
		 * index in the sorted list.
		 */
		private boolean addSection(ArrayList<Pair<Character, List<ChildApp>>> Sections, char c, ChildApp music, int i) {
			List<ChildApp> section = new ArrayList<ChildApp>();
			section.add(music);
			Pair<Character, List<ChildApp>> newSection = new Pair<Character, List<ChildApp>>(c, section);
			sectionIndex.put(c, i);
			return Sections.add(newSection);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a save still in progress when the screen is destroyed.
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
	}

	private void showListFullDialog() {
		new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.DEFAULT).setTitle(R.string.anytime_list_full)
				.setMessage(R.string.anytime_list_full_app_msg, new Object[0])
				.setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null).create();
	}

	class SaveAppTask extends ApiTask<Void, Void, Boolean> {
		private SaveAppTask() {
			super(AddAnytimeApp.this);
		}

		@Override
		protected void onStart() {
			showProgressDialog(getResources().getString(R.string.update_save_app_progress_dialog_text), null);
		}

		@Override
		protected ApiTaskResponse<Boolean> performRequest() {
			// The result code is always RESULT_OK; success or failure travels in the Boolean data.
			return new ApiTaskResponse<Boolean>(ResultCode.RESULT_OK, saveAppTrustStates());
		}

		@Override
		protected void onResponse(ApiTaskResponse<Boolean> taskResponse) {
			Boolean result = taskResponse.data;
			dismissProgressDialog();
			// On false the screen stays open; per-app errors have already been reported by
			// saveAppTrustStates.
			if (result) {
				Intent response = new Intent();
				setResult(RESULT_OK, response);
				finish();
			}
		}
	}

	/**
	 * Sends one update per pending id: apps now marked anytime are set to REGULAR, others to
	 * WHITELIST. The sort puts anytime apps first, so every removal is sent before any addition.
	 * Returns true if at least one update came back with the requested state, and each such app's
	 * local flag is updated to match. A mismatched or null reply shows an error dialog and the
	 * loop goes on, but any caught exception ends the loop, leaving later ids unsent and earlier
	 * local changes in place.
	 */
	private boolean saveAppTrustStates() {
		boolean ret = false;
		TrustState trust = null;
		Collections.sort(selectedIds, new TrustOrderComparator());
		try {
			for (Long id : selectedIds) {
				ChildApp app = dataModel.getApps().get(id);
				if(app.isAnyTimeApp()) {
					trust = TrustState.REGULAR;
				} else {
					trust = TrustState.WHITELIST;
				}
				App updated = connection.updateAppTrustState(appId, app.getId(), trust);
				if (updated != null && updated.getTrustState() == trust) {
					ret = true;

					// An app is anytime exactly when its confirmed trust state is WHITELIST.
					boolean t = (updated.getTrustState() == TrustState.WHITELIST) ? true : false;
					dataModel.getApps().get(id).setAnyTimeApp(t);
					ret = true;
				} else
					showErrorDialog(R.string.update_error, R.string.app_couldnt_be_updated, new Object[] { app.getName() });
			}
		} catch (OperationException.NoSuchAsset e1) {
			showExceptionError(e1);
		} catch (AuthorizationException e2) {
			showExceptionError(e2);
		} catch (GatewayException e3) {
			showExceptionError(e3);
		} catch (ServiceException e4) {
			showExceptionError(e4);
		} catch (OperationException e5) {
			showExceptionError(e5);
		} catch (ConnectionException e6) {
			showExceptionError(e6);
		} catch (MalformedURLException e7) {
			showExceptionError(e7);
		} catch (SessionException e) {
			showExceptionError(e);
		}

		return ret;
	}

	/**
	 * Orders ids so apps currently marked anytime come first; ties return 0, and Collections.sort
	 * is stable, so tied ids keep their selection order.
	 */
	class TrustOrderComparator implements Comparator<Object> {
		public int compare(Object arg0, Object arg1) {
			return compareTrust((Long) arg0, (Long) arg1);
		}

		public int compareTrust(Long app1, Long app2) {

			ChildApp a1 = dataModel.getApps().get(app1);
			ChildApp a2 = dataModel.getApps().get(app2);
			if (a1.isAnyTimeApp() && !a2.isAnyTimeApp()) {
				return -1;
			} else if (!a1.isAnyTimeApp() && a2.isAnyTimeApp()) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Holds a row's child views, stored as the view's tag, so a reused row need not look them up
	 * again.
	 */
	static class ViewHolder {
		private TextView nameView;
		private CheckBox checkBox;
		private LinearLayout itemLayout;
	}
}
