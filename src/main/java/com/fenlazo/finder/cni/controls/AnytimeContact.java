/*
 * Shows a child's anytime contacts in a list and lets the parent add new ones, remove existing
 * ones or request contact permission. The child's ChildProfile, read from FamilyMemberStore, is
 * the shared state. ContactAdapter rebuilds its rows from the profile's contact map each time it
 * is notified. FetchTask works in the background, either filling that map from the server or
 * setting one contact to regular trust, and then notifies the adapter. The permission banner text
 * depends on the profile's permission flag and on a per-child "consent sent" flag kept in
 * AppPrefs. Results from the add screen and the consent request come back through onActivityResult
 * and trigger a refresh.
 */
package com.fenlazo.finder.cni.controls;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.BaseActivity;
import unnamed.BaseTask;
import unnamed.ChildContact;
import unnamed.ChildProfile;
import unnamed.Config;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogBuilder;
import unnamed.ConnectionException;
import unnamed.ConnectionProvider;
import unnamed.ContactComparator;
import unnamed.ContactFilter;
import unnamed.ContactsListener;
import unnamed.FamilyMemberStore;
import unnamed.IntentHelper;
import unnamed.ListViewHelper;
import unnamed.ProfileObserver;
import unnamed.SessionException;

public class AnytimeContact extends BaseActivity implements ContactsListener {
    public static final int QUERY_POLL_INTERVAL_MS = Config.getInt("QUERY_DEVICE_CONTACTS_POLL_INTERVAL_MS");

    /**
     * Holds only the most recent remove task so onDestroyCleanup can cancel it; the fetch-all task
     * started in initViews is not stored here.
     */
    private FetchTask fetchTask;
    /**
     * Replaced by refreshProfile on every resume and child change; the adapter and banner read
     * from whichever instance is current.
     */
    private ChildProfile profile;
    private ProfileObserver profileObserver;
    private FinderConnection connection;
    private long childId;
    private ContactAdapter adapter;
    private ListView listView;
    private TextView contactCountView;
    private TextView emptyMessage;
    private TextView permissionMessage;
    private FontedButton addButton;
    private TextView messageView;
    private TitleBar titleBar;

    /**
     * Shared by the permission banner and the add button; the request codes 103 and 102 used here
     * are matched again in onActivityResult.
     */
    final private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvPermissionMsg:
                    NavigatorWithAuth.startConsentRequest(AnytimeContact.this, AnytimeContact.this.childId, 103);
                    break;
                case R.id.btnAddAnytimeContact:
                    startAddContact();
                    break;
                default:
                    // do nothing
            }

        }

    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.anytime_contact);
        childId = IntentHelper.getChildId(getIntent());
        activeChildId = childId;
        profile = FamilyMemberStore.getProfile(this, childId);
        // When the profile is missing, initViews is skipped, so adapter, connection and
        // profileObserver stay null for the rest of the lifecycle.
        if (isProfileMissing(profile)) {
            return;
        }
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // profileObserver is null when onCreate returned early; registering here pairs with the
        // unregister in onPause.
        if (profileObserver != null) {
            profileObserver.register(this);
        }

        if (isProfileMissing(profile)) {
            return;
        }

        // Re-reads the profile on every resume so the banner and list match the stored profile
        // again.
        refreshProfile();
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (profileObserver != null) {
            profileObserver.unregister(this);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 comes from startAddContact and 103 from the permission banner click; other request
        // codes and non-OK results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                adapter.notifyDataSetChanged();
            } else if (requestCode == 103) {
                // the consent request was sent for this child
                Boolean sentStatus = Boolean.TRUE;
                // The map is keyed by child id and holds the string "true";
                // updatePermissionMessage reads it back, so it must be saved before refreshProfile
                // redraws the banner.
                Map<Long, String> sentMap = AppPrefs.getConsentSentMap(this);
                sentMap.put(childId, sentStatus.toString());
                AppPrefs.saveConsentSentMap(this, sentMap);

                refreshProfile();
            }
        }
    }

    private void initViews() {
        titleBar = (TitleBar) this.findViewById(R.id.title_bar_id);
        titleBar.setProfile(profile);

        this.listView = (ListView) this.findViewById(R.id.lvAnytimeList);
        this.contactCountView = (TextView) this.findViewById(R.id.tvAnytimeContactCount);
        this.emptyMessage = (TextView) this.findViewById(R.id.tv_center_msg);
        this.permissionMessage = (TextView) this.findViewById(R.id.tvPermissionMsg);
        this.addButton = (FontedButton) this.findViewById(R.id.btnAddAnytimeContact);
        // Set the text for the message
        String childName = getString(R.string.your_kid);
        this.messageView = (TextView) this.findViewById(R.id.tvMsg);
        this.messageView.setText(getString(R.string.add_anytime_contact_message, profile.getDisplayName(childName)));
        this.addButton.setOnClickListener(clickListener);
        this.permissionMessage.setOnClickListener(clickListener);

        this.profileObserver = new ProfileObserver(this);

        this.connection = ConnectionProvider.getConnection();
        adapter = new ContactAdapter();
        this.listView.setAdapter(adapter);
        ListViewHelper.setUp(listView);

        // Once permission is granted, the consent-sent flag for this child is cleared, so the
        // banner shows the get-permission text again if permission is later lost.
        final boolean hasPermission = profile.hasContactPermission();
        updatePermissionMessage(hasPermission);

        if (hasPermission) {
            Map<Long, String> sentMap = AppPrefs.getConsentSentMap(this);
            sentMap.remove(childId);
            AppPrefs.saveConsentSentMap(this, sentMap);
            // Contacts are fetched from the server only when the profile holds none; a null map
            // and an empty map both count as none.
            if (profile.getContacts() == null || profile.getContacts().size() == 0) {
                new FetchTask(ContactAction.FETCH_ALL_CONTACTS).executeTask();
            }
        }
    }

    private void refreshProfile() {
        profile = FamilyMemberStore.getProfile(this, childId);
        // The child may have been removed from the store meanwhile, in which case the screen
        // closes instead of drawing from a null profile.
        if (profile == null) {
            AppLog.error("missing the ChildProfile");
            finish();
        } else {
            updatePermissionMessage(profile.hasContactPermission());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from FetchTask's runInBackground. The server is updated first, and the cached
     * contact, looked up by contact id, is marked REGULAR only if that call did not throw. The
     * list rebuilt afterwards therefore matches the server. Each failure goes to handleError.
     */
    private boolean setRegularTrust(long contactId) {
        try {
            connection.updateContact(profile.getAssetId(), contactId, null, TrustState.REGULAR);
            ChildContact contact = profile.getContacts().get(contactId);
            contact.setTrustState(TrustState.REGULAR);
        } catch (OperationException.NoSuchAsset e) {
            handleError(e);
        } catch (AuthorizationException e) {
            handleError(e);
        } catch (ServiceException e) {
            handleError(e);
        } catch (GatewayException e) {
            handleError(e);
        } catch (OperationException e) {
            handleError(e);
        } catch (ConnectionException e) {
            handleError(e);
        } catch (MalformedURLException e) {
            handleError(e);
        } catch (SessionException e) {
            handleError(e);
        }
        return false;
    }

    /**
     * Adapter over the anytime subset of the profile's contacts; its list is a filtered, sorted
     * copy that changes only in notifyDataSetChanged.
     */
    class ContactAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<ChildContact> contacts = null;

        private ContactAdapter() {
            inflater = AnytimeContact.this.getLayoutInflater();

            contacts = new ArrayList<ChildContact>();
        }

        @Override
        public void notifyDataSetChanged() {
            // The list is rebuilt from scratch each time, so a contact that is no longer anytime
            // drops out with no separate bookkeeping.
            contacts.clear();

            // If the map holds contacts but none are anytime, the list ends up empty while the add
            // button stays visible and the empty message stays hidden.
            if (profile.getContacts() != null && profile.getContacts().size() != 0) {
                emptyMessage.setVisibility(View.INVISIBLE);
                addButton.setVisibility(View.VISIBLE);
                // add all the Anytime contacts now
                for (Entry<Long, ChildContact> entry : profile.getContacts().entrySet()) {
                    ChildContact contact = entry.getValue();
                    if (contact.isAnytime()) {
                        contacts.add(contact);
                    }
                }
            } else {
                showEmptyState();
            }

            // The count is taken after filtering, so it reflects only anytime contacts: with 3
            // anytime entries out of 10 contacts it shows 3.
            updateCountText();

            // sort mode depends on whether the contact permission was granted
            ContactComparator comparator = new ContactComparator(profile.hasContactPermission() ? 1 : 2);

            Collections.sort(contacts, comparator);

            // Calling the base method last makes the ListView redraw from the freshly filtered and
            // sorted list.
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder stored in the view's tag, so findViewById
            // runs only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.anytime_contact_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvAnytimeContactName);
                holder.numberView = (TextView) convertView.findViewById(R.id.tvAnytimeContactNumber);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivRemove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChildContact contact = contacts.get(position);

            String contactName = contact.getName();
            String contactNumber = contact.getNumber();

            if (ContactFilter.hasNoName(contact)) {
                // no contact name found, set contact number as name
                holder.nameView.setText(contactNumber);
                holder.numberView.setVisibility(View.GONE);
                // Centres the name when the number line is
                // hidden.
                holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                holder.nameView.setText(contactName);
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(contactNumber);
            }

            final View rowView = convertView;
            // A new listener is attached on each bind so that a recycled row removes the contact
            // it currently shows, not the one it was first inflated for.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmRemove(position, contact.getId(), rowView);
                }
            });
            // The background is chosen on each bind because a recycled row can move between the
            // first, middle and last positions.
            convertView.setBackgroundResource(backgroundFor(position));
            return convertView;
        }

        private void updateCountText() {
            final int count = getCount();
            if (count > 0) {
                // Formatted with the section title and the current anytime count; the count line
                // is hidden when the list is empty.
                String countText = getString(R.string.anytime_count_text,
                        getString(R.string.anytime_contact_title), count, 50);
                contactCountView.setText(countText);
                contactCountView.setVisibility(View.VISIBLE);
            } else {
                contactCountView.setVisibility(View.INVISIBLE);
            }
        }

        class ViewHolder {
            TextView nameView;
            TextView numberView;
            ImageView iconView;
        }

        /**
         * Picks the selector by position. With 3 rows, row 0 gets top, row 1 center and row 2
         * bottom; when there is only one row, it gets the single style.
         */
        private int backgroundFor(int position) {
            if (getCount() == 1) {
                return R.drawable.single_list_selector;
            } else if (position == 0) {
                return R.drawable.top_list_selector;
            } else if (position == getCount() - 1) {
                return R.drawable.bottom_list_selector;
            } else {
                return R.drawable.center_list_selector;
            }
        }

        /**
         * The childId parameter carries the contact id passed from getView; it is used both to
         * look up the contact and to build the remove task.
         */
        private void confirmRemove(final int position, final long childId, final View rowView) {

            final ChildContact contact = profile.getContacts().get(childId);
            ConfirmDialog.DialogButtonListener removeListener = new ConfirmDialog.DialogButtonListener() {

                @Override
                public boolean onButtonClick(final ConfirmDialog dialog, final int buttonId) {
                    switch (buttonId) {
                        // BUTTON1 and BUTTON2 are the platform's positive and negative button ids,
                        // matching the Remove and Cancel buttons set below.
                        case DialogInterface.BUTTON1:
                            // Stored in fetchTask so onDestroyCleanup can cancel it if the screen
                            // closes while the request runs.
                            fetchTask = new FetchTask(ContactAction.REMOVE_ANYTIME_CONTACT, childId, position,
                                    rowView);
                            fetchTask.executeTask();
                            getAnalytics().trackRemoveConfirmed();
                            break;

                        case DialogInterface.BUTTON2:
                            getAnalytics().trackRemoveCanceled();
                            break;
                    }
                    return true;
                }
            };

            new ConfirmDialogBuilder.Builder(AnytimeContact.this,
                    ConfirmDialogBuilder.DialogStyle.DEFAULT).setTitle(R.string.remove_contact)
                    .setMessage(R.string.remove_contact_overlay, contact.getName(), profile.getName())
                    .setPositiveButton(R.string.remove, removeListener)
                    .setNegativeButton(R.string.literal_cancel, removeListener).show();
            getAnalytics().trackDialogShown();
            getAnalytics().trackRemoveContactViewed();
        }
    }

    /**
     * Runs one ContactAction: a progress dialog is shown first, the work runs in runInBackground,
     * and the adapter is rebuilt from the profile when the task completes.
     */
    class FetchTask extends BaseTask<ContactAction, Void, Boolean> {
        private long childIdArg;
        private int flagsArg;
        private View viewArg;
        private ContactAction action;

        private FetchTask(ContactAction action) {
            // -1 and null fill the arguments that the fetch-all action does not use.
            this(action, -1, -1, null);
        }

        private FetchTask(ContactAction action, long childId, int flags, View view) {
            super(AnytimeContact.this);
            this.action = action;
            childIdArg = childId;
            flagsArg = flags;
            viewArg = view;
        }

        @Override
        protected void onTaskPreExecute() {
            super.onTaskPreExecute();

            switch (action) {
                case REMOVE_ANYTIME_CONTACT:
                    showProgressDialog(getString(R.string.remove_anytime_contact));
                    break;

                case FETCH_ALL_CONTACTS:
                    showProgressDialog(getString(R.string.still_importing_contact, profile.getName()));
                    break;

                default:
                    break;
            }
        }

        @Override
        protected Boolean runInBackground(ContactAction... actions) {

            switch (action) {
                case REMOVE_ANYTIME_CONTACT:
                    // childIdArg here holds the contact id passed from confirmRemove.
                    return setRegularTrust(childIdArg);

                case FETCH_ALL_CONTACTS:
                    // There is no break or return, so control falls through to default. This
                    // action therefore completes with true once fetchContacts returns, because
                    // fetchContacts handles its own exceptions.
                    fetchContacts();

                default:
                    return true;
            }
        }

        @Override
        protected void onTaskComplete(Boolean result) {
            // Rebuilding the adapter on completion shows the fetched contacts or the trust change
            // made in the background.
            hideProgressDialog();
            adapter.notifyDataSetChanged();
            super.onTaskComplete(result);
        }
    }

    /**
     * Hidden when permission is granted; otherwise the text depends on whether a consent request
     * was recorded as sent for this child.
     */
    private void updatePermissionMessage(boolean hasPermission) {
        if (hasPermission) {
            permissionMessage.setVisibility(View.GONE);
        } else {
            permissionMessage.setVisibility(View.VISIBLE);

            // A child with no entry yields null, which Boolean.parseBoolean treats as false, so
            // the get-permission text is shown.
            Boolean textSent = Boolean.parseBoolean(AppPrefs.getConsentSentMap(this).get(childId));
            if (textSent) {
                String childName = getString(R.string.your_kid);
                String message = getString(R.string.get_consent_msg, profile.getDisplayName(childName));
                permissionMessage.setText(message);
            } else {
                permissionMessage.setText(getString(R.string.anytime_contact_get_permission));
            }
        }
    }

    enum ContactAction {
        FETCH_ALL_CONTACTS, REMOVE_ANYTIME_CONTACT
    }

    /**
     * The add button is hidden in the empty state. The no-contacts message appears only when
     * permission is granted; without permission, the banner is visible instead.
     */
    private void showEmptyState() {
        addButton.setVisibility(View.INVISIBLE);
        // Skips resetting the text when the message is already showing.
        if (emptyMessage.getVisibility() != View.VISIBLE) {
            if (profile.hasContactPermission()) {
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(R.string.phone_has_no_contacts);
            }
        }
    }

    private void startAddContact() {
        // Request code 102 is handled in onActivityResult by rebuilding the list from the profile.
        startActivityForResult(IntentHelper.createChildIntent(this, AddAnytimeContact.class, childId), 102);
    }

    @Override
    public void onChildChanged(long childId) {
        // Change notifications for other children are ignored.
        if (childId == this.childId) {
            refreshProfile();
        }
    }

    @Override
    public void onContactsRefresh() {
    }

    /**
     * Runs from FetchTask's runInBackground. The profile's contacts are replaced with the server
     * list converted by ContactFilter. If any caught exception is thrown, the cached contacts are
     * left unchanged.
     */
    private void fetchContacts() {
        try {
            List<Contact> allContacts = connection.getContacts(childId);
            profile.setContacts(ContactFilter.toChildContacts(profile, allContacts));
        } catch (OperationException.NoSuchAsset e) {
            handleError(e);
        } catch (AuthorizationException e) {
            handleError(e);
        } catch (GatewayException e) {
            handleError(e);
        } catch (ServiceException e) {
            handleError(e);
        } catch (ConnectionException e) {
            handleError(e);
        } catch (MalformedURLException e) {
            handleError(e);
        } catch (SessionException e) {
            handleError(e);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroyCleanup() {
        super.onDestroyCleanup();

        // Cancels the pending remove task when the screen is torn down and drops the reference.
        if (fetchTask != null) {
            fetchTask.cancelTask(true);
            fetchTask = null;
        }
    }

}
