/*
 * Lets a parent choose which of a child's contacts are anytime contacts, listed alphabetically in
 * letter sections with a checkbox each, and sends the changes to the server. The child profile
 * comes from FamilyMemberStore by the id in the launching intent; ContactListAdapter groups the
 * sorted contacts, while row binding lives in the activity's bindContactView. Taps toggle
 * membership in selectedIds, the pending flips, and keep selectedCount, the number of checked
 * rows, at or under 50. SaveContactTask calls saveContactTrustStates, and the screen returns
 * RESULT_OK and closes when any update succeeded.
 */
package com.fenlazo.finder.cni.controls;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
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
import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.CustomListView;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChildContact;
import unnamed.ChildProfile;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogBuilder;
import unnamed.ConnectionException;
import unnamed.ConnectionProvider;
import unnamed.ContactComparator;
import unnamed.ContactFilter;
import unnamed.BaseActivity;
import unnamed.BaseTask;
import unnamed.FamilyMemberStore;
import unnamed.IntentHelper;
import unnamed.SectionedListAdapter;
import unnamed.SessionException;

public class AddAnytimeContact extends BaseActivity implements OnClickListener {

	private CustomListView listView;
	/**
	 * Ids of contacts whose whitelist state is flipped but unsaved; a second tap on the same row
	 * takes its id back out.
	 */
	private List<Long> selectedIds;
	/**
	 * Child id read from the intent; it keys the profile lookup and is the first argument of
	 * updateContact.
	 */
	private long contactId;
	private FontedButton saveButton;
	private FontedButton cancelButton;
	private ChildProfile dataModel;
	private FinderConnection connection;
	private SaveContactTask saveTask;
	private ContactListAdapter adapter;
	/**
	 * Checked-row count: buildSections seeds it with the contacts already whitelisted, each tap
	 * moves it by one, and checking stops at 50.
	 */
	private int selectedCount = 0;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_anytime_contact);

		// Also stored in the inherited childId.
		childId = contactId = IntentHelper.getChildId(getIntent());
		dataModel = FamilyMemberStore.findChild(this, contactId);

		titleBar = (TitleBar) findViewById(R.id.title_bar_id);
		titleBar.bindChild(dataModel);
		saveButton = (FontedButton) findViewById(R.id.btnSave);
		cancelButton = (FontedButton) findViewById(R.id.btnCancel);
		listView = (CustomListView) findViewById(R.id.lv_header_separated);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		selectedIds = new ArrayList<Long>();
		connection = ConnectionProvider.getConnection();

		// Created after dataModel and listView are set, because the adapter builds its sections
		// from dataModel during field initialization and attaches the pinned header to listView in
		// its constructor.
		adapter = new ContactListAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		dataModel = FamilyMemberStore.findChild(this, contactId);
		// The save button is refreshed only when handleMissingChild returns false.
		if (!handleMissingChild(dataModel)) {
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
			getTracker().trackAnytimeContactCancel();
			break;
		case R.id.btnSave:
			// With nothing pending, Save does nothing beyond tracking and the screen stays open.
			if (!selectedIds.isEmpty()) {
				saveTask = new SaveContactTask();
				saveTask.start();
			}
			getTracker().trackAnytimeContactSave();
			break;
		default:
			break;
		}
	}

	private void updateSaveButton() {
		// Looks the child up again on every call and closes the screen if it is gone, so each row
		// tap also checks that the child still exists.
		ChildProfile child = FamilyMemberStore.findChild(this, contactId);
		if (child == null) {
			finish();
		} else {
			boolean enabled = (!selectedIds.isEmpty()) ? true : false;
			saveButton.setEnabled(enabled);
		}
	}

	private void showListFullDialog() {
		new ConfirmDialogBuilder.Builder(this, ConfirmDialogBuilder.Style.DEFAULT).setTitle(R.string.anytime_list_full)
				.setMessage(R.string.anytime_list_full_msg, new Object[0])
				.setPositiveButton(R.string.ok, (ConfirmDialog.OnButtonClickListener) null).show();
	}

	class SaveContactTask extends BaseTask<Void, Void, Boolean> {
		private SaveContactTask() {
			super(AddAnytimeContact.this);
		}

		@Override
		protected void onTaskStart() {
			// The progress dialog is shown before the base class's start handling runs.
			showProgressDialog(getResources().getString(R.string.update_save_conatct_progress_dialog_text));
			super.onTaskStart();
		}

		@Override
		protected Boolean runInBackground(Void... params) {
			return saveContactTrustStates();
		}

		@Override
		protected void onTaskFinished(Boolean result) {
			dismissProgressDialog();
			// If no update succeeded the screen stays open; saveContactTrustStates has already
			// shown the failures.
			if (result) {
				Intent response = new Intent();
				setResult(RESULT_OK, response);
				finish();
			}
			super.onTaskFinished(result);
		}
	}

	/**
	 * Sorts the pending ids so whitelisted contacts come first, sending every removal (REGULAR)
	 * before any addition (WHITELIST). Each id gets one updateContact call; when the reply carries
	 * the requested state it is copied to the local ChildContact and the result becomes true. A
	 * null or mismatched reply shows an error dialog naming the contact and the loop continues,
	 * while any caught exception stops the loop with later ids unsent. Example: whitelisted A and
	 * regular B send A to REGULAR, then B to WHITELIST; if only B succeeds, true is returned.
	 */
	private boolean saveContactTrustStates() {
		boolean ret = false;
		TrustState trust;
		Collections.sort(selectedIds, new TrustOrderComparator());
		try {
			for (Long id : selectedIds) {
				ChildContact contact = (ChildContact) dataModel.getContacts().get(id);
				if (contact.isWhitelisted()) {
					trust = TrustState.REGULAR;
				} else {
					trust = TrustState.WHITELIST;
				}

				Contact updated = connection.updateContact(contactId, contact.getId(), null, trust);
				if (updated != null && updated.getTrustState() == trust) {
					ret = true;
					((ChildContact) dataModel.getContacts().get(id)).setTrustState(updated.getTrustState());
					ret = true;
				} else
					showErrorDialog(this, R.string.update_error, R.string.contact_couldnot_be_added, new Object[] { contact.getName() });
			}
		} catch (OperationException.NoSuchAsset e1) {
			handleError(e1);
		} catch (AuthorizationException e2) {
			handleError(e2);
		} catch (GatewayException e3) {
			handleError(e3);
		} catch (ServiceException e4) {
			handleError(e4);
		} catch (OperationException e5) {
			handleError(e5);
		} catch (ConnectionException e6) {
			handleError(e6);
		} catch (MalformedURLException e7) {
			handleError(e7);
		} catch (SessionException e) {
			handleError(e);
		}
		return ret;
	}

	@Override
	protected void onCancelTasks() {
		super.onCancelTasks();
		if (saveTask != null) {
			saveTask.cancelTask(true);
			saveTask = null;
		}
	}

	/**
	 * Whitelisted contacts sort before the rest and ties compare equal, so the stable
	 * Collections.sort keeps tied ids in selection order.
	 */
	class TrustOrderComparator implements Comparator<Object> {
		public int compare(Object arg0, Object arg1) {
			return compareTrust((Long) arg0, (Long) arg1);
		}

		public int compareTrust(Long contact1, Long contact2) {
			ChildContact c1 = (ChildContact) dataModel.getContacts().get(contact1);
			ChildContact c2 = (ChildContact) dataModel.getContacts().get(contact2);
			if (c1.isWhitelisted() && !c2.isWhitelisted()) {
				return -1;
			} else if (!c1.isWhitelisted() && c2.isWhitelisted()) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Binds one contact row, reusing convertView and its ViewHolder tag when given. The checkbox
	 * shows the state after saving: the whitelist flag, inverted while the id is pending.
	 */
	private View bindContactView(final ChildContact contact, View convertView, LayoutInflater inflater) {
		ViewHolder vHolder;

		if (convertView == null) {
			// Inflated without a parent, so layout parameters on the item layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.add_anytime_contact_list_item, null);
			vHolder = new ViewHolder();
			vHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			vHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			vHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			vHolder.numberView = (TextView) convertView.findViewById(R.id.tvNumber);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder holder = vHolder;

		if (selectedIds.contains(contact.getId())) {
			holder.checkBox.setChecked(!contact.isWhitelisted());
		} else {
			holder.checkBox.setChecked(contact.isWhitelisted());
		}
		String name = contact.getName();
		String number = contact.getNumber();

		// Contacts that ContactFilter treats as nameless show their number in the name view, with
		// the number line hidden and the text centered vertically.
		if (ContactFilter.isNameless(contact)) {
			holder.nameView.setText(number);
			holder.numberView.setVisibility(View.GONE);
			holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			holder.nameView.setText(name);
			holder.numberView.setVisibility(View.VISIBLE);
			holder.numberView.setText(number);

		}

		// Attached anew on each bind so the listener refers to this row's contact and holder.
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking is refused at 50 checked rows and the full-list dialog is built
				// instead; unchecking always frees a slot. Example: at 50, tapping a checked row
				// gives 49, after which one more contact can be checked.
				if (!holder.checkBox.isChecked()) {
					if (selectedCount == 50) {
						showListFullDialog();
						return;
					} else {
						selectedCount++;
						holder.checkBox.setChecked(true);
						getTracker().trackAnytimeContactChecked();
					}
				} else {
					selectedCount--;
					holder.checkBox.setChecked(false);
					getTracker().trackAnytimeContactUnchecked();
				}
				long _id = contact.getId();
				if (selectedIds.contains(_id)) {
					// The cast to Long selects List.remove(Object), so the id is removed by value
					// rather than used as an index.
					selectedIds.remove((Long) _id);
				} else {
					selectedIds.add((Long) _id);
				}

				updateSaveButton();
			}
		});

		return convertView;
	}

	private final class ContactListAdapter extends SectionedListAdapter {

		private final LayoutInflater inflater = getLayoutInflater();
		private Map<Character, Integer> sectionIndex = new HashMap<Character, Integer>();
		/**
		 * Declared after sectionIndex because field initializers run in order and buildSections
		 * writes into sectionIndex through addSection.
		 */
		private ArrayList<Pair<Character, List<ChildContact>>> sections = buildSections();

		private ContactListAdapter() {
			listView.setPinnedHeaderView(inflater.inflate(R.layout.add_anytime_list_item_header, listView, false));
		}

		/**
		 * The row count is the sum of all section sizes.
		 */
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
		 * Maps a flat position to a contact by walking sections with a running start index; for
		 * sizes 4 and 1, position 4 is item 0 of the second section. Returns null past the end.
		 */
		public ChildContact itemAt(int position) {

			int count = 0;
			ChildContact item = null;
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
		public View getItemView(final int position, View convertView, final ViewGroup parent) {
			return bindContactView(itemAt(position), convertView, inflater);
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			String[] sections = getSectionTitles();
			int section = getSectionForPosition(position);
			((TextView) header).setText(sections[section]);
		}

		/**
		 * Clamps the index into range, then sums earlier section sizes to get the first row of
		 * that section; with no sections it returns 0.
		 */
		public int getPositionForSection(int section) {
			if (section < 0) {
				section = 0;
			}

			if (section >= sections.size()) {
				section = sections.size() - 1;
			}

			int position = 0;

			for (int i = 0; i < sections.size(); i++) {
				if (section == i) {
					return position;
				}
				position += sections.get(i).second.size();
			}

			return 0;
		}

		/**
		 * Index of the section holding the position, found by the same range walk as itemAt, or -1
		 * past the last row.
		 */
		public int getSectionForPosition(int position) {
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
		 * Copies and sorts the contacts with ContactComparator, then groups adjacent contacts by
		 * key: the upper-cased first letter of the name, or '#' for an empty name or a non-letter
		 * start. A new section opens whenever the key differs from the last section's, so grouping
		 * depends on the sort keeping equal keys together. Sorted names Ann, amy, Ben give A:
		 * [Ann, amy] and B: [Ben]. It also resets and recounts selectedCount.
		 */
		private ArrayList<Pair<Character, List<ChildContact>>> buildSections() {
			ArrayList<Pair<Character, List<ChildContact>>> sections = new ArrayList<Pair<Character, List<ChildContact>>>();
			ArrayList<ChildContact> ar = new ArrayList<ChildContact>(dataModel.getContacts().values());
			Collections.sort(ar, new ContactComparator(1));
			selectedCount = 0;
			for (int i = 0; i < ar.size(); i++) {
				ChildContact temp = ar.get(i);

				if (temp.isWhitelisted())
					selectedCount++;

				char c;
				String name = temp.getName();
				if (name.length() > 0 && Character.isLetter(name.charAt(0))) {
					c = Character.toUpperCase(name.charAt(0));
				} else {
					c = '#';
				}

				if (sections.isEmpty()) {
					addSection(sections, c, temp, i);
				} else {
					Pair<Character, List<ChildContact>> lastSection = sections.get(sections.size() - 1);
					if (c == lastSection.first) {
						lastSection.second.add(temp);
						sections.set(sections.size() - 1, lastSection);
					} else {
						addSection(sections, c, temp, i);
					}
				}
			}
			return sections;
		}

		/**
		 * Starts a section with one contact and records that contact's index in the sorted list
		 * under its key in sectionIndex.
		 */
		private boolean addSection(ArrayList<Pair<Character, List<ChildContact>>> Sections, char c,
				ChildContact music, int i) {
			List<ChildContact> section = new ArrayList<ChildContact>();
			section.add(music);
			Pair<Character, List<ChildContact>> newSection = new Pair<Character, List<ChildContact>>(c, section);

			sectionIndex.put(c, i);
			return Sections.add(newSection);
		}
	}

	/**
	 * Caches a row's views as its tag; numberView is the second line, hidden for nameless
	 * contacts.
	 */
	final static class ViewHolder {
		private TextView nameView;
		private TextView numberView;
		private CheckBox checkBox;
		private LinearLayout itemLayout;
	}
}
