/*
 * Shows one contact of one child and sends the parent's changes to the server through
 * ContactDetailManager. The contact arrives as a parcel in the start intent and is kept in the
 * contact field. showContact always draws from that field, so every path, success or error, ends
 * by calling it to bring the views back to the saved state. A rename or a trust change shows a
 * progress dialog, and both share updateCallback, which folds the server's answer into the
 * contact, the cached child profile and the screen's result. The activity list is filled once, by
 * the RecentActivityTask started at the end of onCreate.
 */
package com.fenlazo.finder.cni.insights.topcontacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.ContactBase;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ContactDetailManager;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.HistoryDataAggregator;
import com.fenlazo.finder.cni.insights.usage.UsageActivityAdapter;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.DateUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.Date;

/**
 * One contact of a child: its name (which the parent may change), its numbers, whether its calls
 * and texts are blocked, always allowed or treated normally, and its activity of the last seven
 * days. Each saved change is returned to the caller as the updated contact, under
 * EXTRA_UPDATED_CONTACT.
 */
public class ContactDetail extends BaseScreen {

    public static final String EXTRA_UPDATED_CONTACT = "ContactDetail.EXTRA_UPDATED_CONTACT";

    /**
     * Set only by createIntent, which also puts the child's asset id in the intent.
     */
    private static final String EXTRA_CONTACT = "ContactDetail.EXTRA_CONTACT";

    /** Days of activity shown, today included. */
    private static final int RECENT_DAYS = 7;

    private final ContactDetailManager contactDetailManager = new ContactDetailManager();

    /**
     * The child's asset id from the intent; every server call of this screen is made for it.
     */
    private long childId;
    private ChildContact contact;

    private TextView nameView;
    private TextView numbersView;
    private RadioGroup trustStateGroup;
    private ListView activityList;
    private TextView noActivityView;
    private UsageActivityAdapter activityAdapter;

    /**
     * The contact must be parcelable; onCreate reads it back with getParcelableExtra under the
     * same key.
     */
    public static Intent createIntent(Activity activity, ChildContact contact, long assetId) {
        return IntentFactory.createIntent(activity, ContactDetail.class, assetId).putExtra(EXTRA_CONTACT, contact);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        childId = IntentFactory.getAssetId(getIntent());
        requiredAssetId = childId;
        contact = getIntent().getParcelableExtra(EXTRA_CONTACT);

        setContentView(R.layout.contact_detail);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setTitle(getString(R.string.contact_detail_title));

        nameView = (TextView) findViewById(R.id.contact_name);
        numbersView = (TextView) findViewById(R.id.contact_numbers);
        trustStateGroup = (RadioGroup) findViewById(R.id.contact_trust_state);
        activityList = (ListView) findViewById(R.id.contact_activity_list);
        noActivityView = (TextView) findViewById(R.id.contact_no_activity);

        findViewById(R.id.contact_rename).setOnClickListener(renameClickListener);

        // showContact checks the saved trust button with the listener off and attaches it
        // afterwards, so drawing the first state sends no update.
        showContact();
        trustStateGroup.setOnCheckedChangeListener(trustStateListener);

        // A negative day offset makes the rows show their date as well.
        activityAdapter = new UsageActivityAdapter(this, -1);
        activityList.setAdapter(activityAdapter);
        // Started after the adapter is set, since its callback writes into activityAdapter.
        new RecentActivityTask().start();
    }

    /**
     * Shows the contact as last saved.
     */
    private void showContact() {
        nameView.setText(contact.getName());
        numbersView.setText(contact.numbersAsString());

        int checkedId;
        // Any state other than BLOCKED or WHITELIST, null included, shows as regular.
        if (contact.getTrustState() == TrustState.BLOCKED) {
            checkedId = R.id.contact_trust_blocked;
        } else if (contact.getTrustState() == TrustState.WHITELIST) {
            checkedId = R.id.contact_trust_allowed;
        } else {
            checkedId = R.id.contact_trust_regular;
        }
        // Only a change by the user is sent, so the listener is off while the saved state is set.
        trustStateGroup.setOnCheckedChangeListener(null);
        trustStateGroup.check(checkedId);
        trustStateGroup.setOnCheckedChangeListener(trustStateListener);
    }

    private final RadioGroup.OnCheckedChangeListener trustStateListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            TrustState trustState;
            // Mapped back from the checked button; any id but blocked or allowed, including -1
            // from a cleared group, sends REGULAR.
            if (checkedId == R.id.contact_trust_blocked) {
                trustState = TrustState.BLOCKED;
            } else if (checkedId == R.id.contact_trust_allowed) {
                trustState = TrustState.WHITELIST;
            } else {
                trustState = TrustState.REGULAR;
            }
            showProgressDialog(getString(R.string.loading), null);
            // The contact field is not changed here; it changes only in updateCallback.onSuccess,
            // and onError redraws the saved button, undoing the user's click.
            contactDetailManager.updateTrustState(childId, contact.getId(), trustState, updateCallback);
        }
    };

    private final View.OnClickListener renameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomDialogInterface.OnClickListener listener = new CustomDialogInterface.OnClickListener() {
                @Override
                public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                    String name = dialog.getDialogInfo().text;
                    // Sent only for the positive button with a non-blank name that differs from
                    // the current one; the comparison is on the untrimmed text, so typing "Ann "
                    // over "Ann" sends "Ann".
                    if (which == DialogInterface.BUTTON_POSITIVE && name != null && name.trim().length() > 0
                            && !name.equals(contact.getName())) {
                        showProgressDialog(getString(R.string.loading), null);
                        contactDetailManager.updateContactName(childId, contact.getId(), name.trim(), updateCallback);
                    }
                    return true;
                }
            };
            new CustomAlertDialog.Builder(ContactDetail.this, CustomAlertDialog.DIALOG_TYPE.EDIT_TEXT)
                    .setTitle(R.string.contact_detail_rename_title)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.literal_cancel, null)
                    .setEditText(contact.getName(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .create();
        }
    };

    /**
     * Keeps the saved contact here and in the child's contacts, and hands it back to the caller.
     */
    private final Callback<ContactBase> updateCallback = new Callback<ContactBase>() {
        @Override
        public void onSuccess(ContactBase result) {
            dismissProgressDialog();
            // The server's ContactBase is turned into a ChildContact, named by its best alias or
            // its numbers. Its name, numbers, trust state and bestAliasType are then copied into
            // the same contact object, which keeps its id and rank; that constructor sets no
            // bestAliasType, so it ends up null.
            contact.updateStaleChildContact(new ChildContact(result));
            ChildProfile profile = ChildStateController.getChildProfile(ContactDetail.this, childId);
            // The profile is null when the child is not cached; then only this screen and its
            // result see the change.
            if (profile != null) {
                profile.updateContact(contact);
            }
            // Set on every success, so after several edits the caller gets the last saved contact.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_UPDATED_CONTACT, contact));
            showContact();
        }

        @Override
        public void onError(Exception exception) {
            dismissProgressDialog();
            // Puts back the state that is still saved.
            showContact();
            showExceptionError(exception);
        }
    };

    private final Callback<ApiTaskResponse<EventViewModel<ActivityEventData>>> activityCallback =
            new Callback<ApiTaskResponse<EventViewModel<ActivityEventData>>>() {
        @Override
        public void onSuccess(ApiTaskResponse<EventViewModel<ActivityEventData>> response) {
            // setData turns a null model into an empty one, so a null answer simply shows the
            // no-activity text.
            activityAdapter.setData(response.data);
            activityAdapter.notifyDataSetChanged();
            // Checked after notifyDataSetChanged against the new count: the text shows only when
            // no events came back.
            noActivityView.setVisibility(activityAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(Exception exception) {
            showExceptionError(exception);
        }
    };

    /**
     * Loads the contact's activity from the start of the first of the last RECENT_DAYS days until
     * now, newest first.
     */
    private class RecentActivityTask extends ApiTask<Void, Void, EventViewModel<ActivityEventData>> {

        RecentActivityTask() {
            super(ContactDetail.this, activityCallback);
        }

        @Override
        protected ApiTaskResponse<EventViewModel<ActivityEventData>> performRequest() throws Exception {
            // RECENT_DAYS - 1 is used because today is one of the days: with 7, dayStart(6)
            // reaches back six days, plus today. The number of events asked for is capped at
            // HistoryDataAggregator.MAX_ACTIVITY_EVENTS.
            EventViewModel<ActivityEventData> events = FinderApi.getConnection().getActivityEventsForContact(childId,
                    contact.getId(), DateUtil.dayStart(RECENT_DAYS - 1), new Date(),
                    HistoryDataAggregator.MAX_ACTIVITY_EVENTS);
            // Sorted in the task, before the callback hands the model to the adapter, whose rows
            // and getLastItem rely on newest-first order.
            events.sort();
            return new ApiTaskResponse<EventViewModel<ActivityEventData>>(ResultCode.RESULT_OK, events);
        }
    }
}
