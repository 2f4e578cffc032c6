/*
 * Shows a child's contacts as a ranked list and opens a detail screen for a tapped contact.
 * onCreate looks up the profile and, when the feature is active, builds the list, its footer and
 * the empty message, then asks ContactManager for contacts. contactsCallback sorts the result into
 * the adapter and calls updateState, which swaps the loader, empty text and list and reports load
 * timing. The callback also stores the adapter in a field that onItemClick and onActivityResult
 * read, so both rely on an earlier successful load. A contact edited in the detail screen comes
 * back through onActivityResult and is merged into the list in place.
 */
package com.fenlazo.finder.cni.insights.topcontacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ContactManager;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.ContactUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.ListDecorator;
import com.fenlazo.finder.cni.util.NameNumberAdapter;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.api.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopContacts extends ChildMenuActivity implements AdapterView.OnItemClickListener {
    private LinearLayout loaderView;
    private TextView emptyText;
    private ListView listView;
    private ViewGroup footerView;
    /**
     * Starts UNLOADED; only updateState changes it, and contactsCallback is its only caller.
     */
    private TopContactSceenState state = TopContactSceenState.UNLOADED;
    private ChildProfile profile;

    /** Start of the current load, for the load time report; 0 once reported. */
    private long loadStartTime;
    private TopContactsAdapter adapter;
    private Trackers.ContactListListViewedTracker listViewedTracker;
    private Trackers.ContactListContactViewedTracker contactViewedTracker;

    /**
     * EMPTY and ERROR give the same visibility; onError additionally shows the exception.
     */
    enum TopContactSceenState {
        // Default state, before page is loaded
        UNLOADED,
        // Success, device has Top Contacts reported
        LOADED,
        // Success, device has no Top Contacts reported
        EMPTY,
        // Error, API failure, report failed to load
        ERROR
    };

    /**
     * Stores the state, sets which of the loader, empty text and list is visible, and for any
     * state other than UNLOADED reports the time since loadStartTime once.
     */
    private void updateState(TopContactSceenState newSate) {
        state = newSate;
        switch (state) {
            case UNLOADED: {
                // We should only need this on the initial creation
                loaderView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);
                break;
            }
            // After the list is shown, the adapter must be unwrapped: ListView wraps it in a
            // HeaderViewListAdapter once a footer is added, and only the wrapped
            // TopContactsAdapter can be told its items changed.
            case LOADED: {
                loaderView.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                ((TopContactsAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                break;
            }
            case EMPTY: {
                loaderView.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                break;
            }
            case ERROR: {
                loaderView.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                break;
            }
        }

        // The guard makes the report fire once per start mark, because loadStartTime is zeroed
        // after reporting and only onCreate and onItemClick set it again. For example, a start at
        // 5000 ms and a state change at 5800 ms report 800 ms under "Contacts".
        if (state != TopContactSceenState.UNLOADED && loadStartTime > 0) {
            // This is the end of the initial load
            long elapsed = SystemClock.elapsedRealtime() - loadStartTime;
            analytics.trackTiming("Contacts", elapsed, "Load Time", null);
            loadStartTime = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the layout is inflated, so the reported load time includes screen setup.
        loadStartTime = SystemClock.elapsedRealtime();
        setContentView(R.layout.top_contacts_sidenav);

        profile = ChildStateController.getChildProfile(this, itemId);
        // The views are built only when finishUnlessFeatureActive returns false; the list-viewed
        // event below is tracked either way.
        if (!finishUnlessFeatureActive(profile)) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            listView = (ListView) findViewById(R.id.lvTopContactsList);

            // The footer is added before setAdapter and marked non-selectable, so it does not act
            // as a clickable contact row.
            footerView = (ViewGroup) layoutInflater.inflate(R.layout.list_footer, null);
            listView.addFooterView(footerView, null, false);

            listView.setAdapter(new TopContactsAdapter());
            listView.setOnItemClickListener(this);
            ListDecorator.decorate(listView);
            ListDecorator.decorate((View) listView);

            loaderView = (LinearLayout) findViewById(R.id.llCentralLoader);

            emptyText = (TextView) findViewById(R.id.tvNoTopContacts);
            // The same message, formatted with the child's display name, is shown for both EMPTY
            // and ERROR.
            String message = getString(R.string.top_contacts_null_text, profile.getDisplayName());
            emptyText.setText(message);
            TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
            titleBar.setChild(profile);
            // Starts the first load; the list stays empty until contactsCallback fills it.
            showSuccess();
        }

        listViewedTracker = AmplitudeTrackerFactory.getInstance().getContactListListViewedTracker();
        listViewedTracker.track();
    }

    /**
     * Requests the top contacts of the child given in the intent.
     */
    private void showSuccess() {
        // The asset id comes from the launching intent, not from itemId. The results arrive
        // in contactsCallback.
        ContactManager manager = new ContactManager();
        manager.loadContacts(Long.valueOf(IntentFactory.getAssetId(getIntent())), contactsCallback);
    }

    @Override
    public final void onEnvironmentReady() {
        super.onEnvironmentReady();
        // Loads again from the intent's asset id when the environment is ready, so a second result
        // can replace the first through the same callback.
        showSuccess();
    }

    @Override
    public final void onChildSelected(long assetId) {
        super.onChildSelected(assetId);
        // Uses the newly chosen child's id rather than the intent's; the shared callback replaces
        // the list and state for that child.
        new ContactManager().loadContacts(Long.valueOf(assetId), contactsCallback);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Row holder extended with the rank label; it is kept in the row's tag for reuse.
     */
    private class ViewHolder extends NameNumberAdapter.NameNumberViewHolder {
        // Rank: View ID is "rank"
        FontedTextView rankView;
    }

    /**
     * Adapter for ranked contacts; contactsCallback replaces its items list as a whole.
     */
    private class TopContactsAdapter extends NameNumberAdapter<ChildContact> {
        LayoutInflater inflater = LayoutInflater.from(TopContacts.this);

        /**
         * Creates a TopContactAdapter initialized with the list of ChildContact objects passed in the
         * parameter.
         *
         * @param contacts list of ChildContact objects.
         */
        private TopContactsAdapter(List<ChildContact> contacts) {
            super(TopContacts.this, contacts, false);
        }

        /**
         * Creates a TopContactAdapter initialized with an empty array list.
         */
        public TopContactsAdapter() {
            // Starts empty so the list can be attached in onCreate before any data arrives.
            this(new ArrayList<ChildContact>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their holder stored in the view tag; recycled rows reuse
            // that holder, so one row can show a different contact on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.top_contacts_list, parent, false);

                holder = (ViewHolder) createViewHolder(convertView, new ViewHolder(), -1);
                holder.rowView = convertView.findViewById(R.id.rlChildTopContactList);
                holder.rankView = (FontedTextView) convertView.findViewById(R.id.rank);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The rank shown comes from the contact itself, not from the row position.
            ChildContact ect = (ChildContact) getItem(position);
            String rank = String.valueOf(ect.getRank());
            holder.rankView.setText(rank);

            String name = ect.getName();
            bindView(position, convertView, name, null, null);
            // The spoken description is the formatted rank-and-name string followed by the button
            // suffix.
            String contentDesc = getString(R.string.top_contacts_item_content_description, rank,
                    name) + getString(R.string.button_suffix_content_desc);
            holder.rowView.setContentDescription(contentDesc);

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Walks adapter.items counting positions; at the match the counter is incremented first,
        // so the tracker gets a one-based position, e.g. list position 0 is tracked as 1.
        int i = 0;
        for (ChildContact temp : adapter.items) {
            if (i == position) {
                i++;
                contactViewedTracker = AmplitudeTrackerFactory.getInstance().getContactListContactViewedTracker();
                contactViewedTracker.position = i;
                contactViewedTracker.track();
                Intent intent = ContactDetail.createIntent(this, temp, itemId);
                // Resetting the start mark makes the next non-UNLOADED updateState report a time
                // measured from this tap.
                loadStartTime = SystemClock.elapsedRealtime();
                // 10101 is the request code that onActivityResult checks for the returned contact.
                startActivityForResult(intent, 10101);
                break;
            }
            i++;
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed detail screens leave the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Check which request we're responding to
        switch (requestCode) {
            case 10101: {
                // The detail screen returns the edited contact under this extra key.
                ChildContact updatedContact = (ChildContact) data.getParcelableExtra("ContactDetail.EXTRA_UPDATED_CONTACT");

                // If we have access to the adapter and the already fetched contacts
                if (adapter != null && adapter.items != null) {
                    // Try to find the stale version of updated stale contact in adapter
                    for (ChildContact contact : adapter.items) {
                        // Contacts are matched by id, and only the first match is updated; a
                        // contact not in the list is ignored, though the list is still redrawn.
                        if (contact.getId() == updatedContact.getId()) {
                            // Update the stale contact in place
                            contact.updateStaleChildContact(updatedContact);
                            break;
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shared by every load path; a result for any child replaces the adapter's items.
     */
    Callback<Map<Long, ChildContact>> contactsCallback = new Callback<Map<Long, ChildContact>>() {
        @Override
        public final void onSuccess(Map<Long, ChildContact> result) {
            // Assumption is the ListData adapter exists
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();
            // Caches the unwrapped adapter in the field that onItemClick and onActivityResult use.
            adapter = (TopContactsAdapter) headerAdapter.getWrappedAdapter();

            // The map's values are ordered by ContactUtil before display; the keys are not used.
            List<ChildContact> contacts = ContactUtil.toSortedList(result.values());

            adapter.items = contacts;

            // An empty result leads to EMPTY and any contact leads to LOADED, which also refreshes
            // the list.
            if (contacts.size() > 0) {
                updateState(TopContactSceenState.LOADED);
            } else {
                updateState(TopContactSceenState.EMPTY);
            }
        }

        @Override
        public final void onError(Exception e) {
            // Hides the loader and list and shows the empty message before reporting the
            // exception.
            updateState(TopContactSceenState.ERROR);
            showExceptionError(e);
        }
    };
}
