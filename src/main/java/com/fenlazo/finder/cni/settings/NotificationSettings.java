/*
 * Shows a notification settings screen: a list of children under a header that holds an account
 * email field and a phone-number field. onCreate builds the list and header, then loads the
 * children and the dialog list of all members, then fills the header from local account data. That
 * order matters, because loadAccountInfo scans the contacts adapter built by loadContacts and
 * writes to the fields found by initListView. The email field leads through an edit dialog to
 * EmailChangeTask and emailCallback, and the phone field leads through a single-choice list to
 * NotificationLoader and phoneCallback. Child rows open ChildNotificationSettings only once
 * selectedContact is set.
 */
package com.fenlazo.finder.cni.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.model.AccountData;
import com.fenlazo.finder.cni.ui.FontedTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.AuthResult2;
import unnamed.BaseActivity;
import unnamed.ChildComparator;
import unnamed.ChildProfile;
import unnamed.CheckableListAdapter;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogBuilder;
import unnamed.ConnectionProvider;
import unnamed.EmailChangeTask;
import unnamed.ErrorMessages;
import unnamed.FamilyMemberStore;
import unnamed.IntentHelper;
import unnamed.ListViewHelper;
import unnamed.MemberComparator;
import unnamed.NotificationLoader;
import unnamed.ResultCallback;
import unnamed.ResultCode;
import unnamed.SavedCredentials;

public class NotificationSettings extends BaseActivity {
    private ContactAdapter adapter;
    /**
     * Holds the most recent email dialog only; it is assigned when the email field is clicked,
     * before its Set button can start a request, so emailCallback always has a dialog to report
     * into.
     */
    private ConfirmDialogBuilder dialog;
    private FontedTextView emailField;
    private FontedTextView phoneField;

    /**
     * Member whose MDN matches the account number; null means none matched, and child rows then
     * show a prompt instead of opening.
     */
    private ChildProfile selectedContact;
    private String accountMdn;
    /**
     * All family members, sorted by MemberComparator, each item's tag holding its ChildProfile;
     * both MDN lookups and the phone dialog index into this list.
     */
    private ConfirmDialog.ListAdapter contacts;
    private ListView listView;

    private NotificationLoader numberUpdater = new NotificationLoader();
    private EmailChangeTask emailUpdater = new EmailChangeTask();

    private final ResultCallback<AuthResult2<String>> emailCallback = new ResultCallback<AuthResult2<String>>() {

        @Override
        public void onResult(AuthResult2<String> result) {
            // Only success closes the dialog, so after an error the user can correct the address
            // in place; a null email is shown as empty text.
            if (result.getCode() == ResultCode.RESULT_OK) {
                String email = result.getValue();
                emailField.setText(email == null ? "" : email);
                emailField.updateFont();
                dialog.dismiss();
            }
            else if (result.getCode() == ResultCode.INVALID_PARAMETER) {
                dialog.showError(getString(R.string.invalid_email));
            }
            else {
                int resId = ErrorMessages.resIdFor(result.getCode());
                dialog.showError(getString(resId));
            }
        }

        @Override
        public void onError(Exception e) {
            // Handles thrown failures the same way as result codes: an invalid parameter shows the
            // email message, and anything else is turned into a code first.
            if (e instanceof OperationException.InvalidParameter) {
                dialog.showError(getString(R.string.invalid_email));
            }
            else {
                int resId = ErrorMessages.resIdFor(ErrorMessages.codeOf(e));
                dialog.showError(getString(resId));
            }
        }
    };

    private final ResultCallback<String> phoneCallback = new ResultCallback<String>() {

        @Override
        public void onResult(String mdn) {
            // Matches the returned MDN against each member and stops at the first hit; if none
            // matches, selectedContact keeps the member just picked in the dialog but accountMdn
            // and the phone field stay unchanged.
            for (int i=0; i<contacts.getCount(); i++) {
                ChildProfile p = (ChildProfile) contacts.itemAt(i).tag;
                if (p.getMdn().equals(mdn)) {
                    selectedContact = p;
                    accountMdn = selectedContact.getMdn();
                    phoneField.setText(selectedContact.getName());
                    phoneField.updateFont();
                    break;
                }
            }
            hideProgress();
        }

        @Override
        public void onError(Exception e) {
            handleError(e);
        }

    };

    private final View.OnClickListener fieldClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both header fields share this listener, so the branch is chosen by the clicked
            // view's id.
            switch (v.getId()) {
            case R.id.email_field:
                ConfirmDialog.DialogButtonListener listener = new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public boolean onClick(ConfirmDialog dialog, int which) {
                        // Empty input returns true, while invalid or submitted input returns
                        // false; for a submitted address the dialog stays open until emailCallback
                        // dismisses it on success.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            String input = dialog.getInputItem().title;
                            if (input == null || "".equals(input)) {
                                return true;
                            }
                            else if (!SavedCredentials.EMAIL_PATTERN.matcher(input).matches()) {
                                dialog.showError(getString(R.string.invalid_email));
                            }
                            else {
                                emailUpdater.updateEmail(input, emailCallback);
                            }
                        }
                        return false;
                    }
                };
                ConfirmDialogBuilder.Builder builder = new ConfirmDialogBuilder.Builder(NotificationSettings.this, ConfirmDialogBuilder.DialogStyle.EDIT_TEXT);
                // The dialog is pre-filled with the current email and kept in the field so that
                // emailCallback can show errors in it or dismiss it.
                dialog = builder.setTitle("Enter Email address")
                    .setInput(null, emailField.getText().toString(), -1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .setPositiveButton(R.string.set, listener)
                    .show();
                break;
            case R.id.phone_number:
                listener = new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public boolean onClick(ConfirmDialog dialog, int which) {
                        // which is used directly as an index into contacts, which relies on the
                        // dialog listing items in the same order as the adapter it was given.
                        selectedContact = (ChildProfile) contacts.itemAt(which).tag;
                        showProgress("Updating phone number");
                        numberUpdater.updatePhoneNumber(selectedContact.getMdn(), phoneCallback);
                        return true;
                    }
                };
                // Pre-checks the current member by name, for example {2} when it is the third
                // entry; an empty array leaves nothing checked.
                int[] selected = selectedContact != null ? new int[] { contacts.indexOf(selectedContact.getName()) } : new int[0];
                new ConfirmDialogBuilder.Builder(NotificationSettings.this, ConfirmDialogBuilder.DialogStyle.SINGLE_SELECT_LIST)
                    .setTitle("Phone number").setItems(contacts, listener, selected)
                    .setNegativeButton(R.string.literal_cancel, null).show();
                break;
            default:
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings);

        initListView();
        loadContacts();
        loadAccountInfo();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the header count belong to the header, so they are ignored; with
                // one header, a tap on position 3 opens adapter item 2.
                if (position >= listView.getHeaderViewsCount()) {
                    if (selectedContact == null) {
                        new ConfirmDialogBuilder.Builder(NotificationSettings.this, ConfirmDialogBuilder.DialogStyle.DEFAULT)
                                .setMessage(getString(R.string.notification_settings_select_phone))
                                .setPositiveButton(R.string.ok, (ConfirmDialog.DialogButtonListener) null)
                                .create()
                                .show();
                    }
                    else {
                        ChildProfile child = adapter.getItems().get(position - listView.getHeaderViewsCount());
                        Intent intent = IntentHelper.createIntent(NotificationSettings.this, ChildNotificationSettings.class, child.getKey());
                        // The account MDN travels to the child screen as an extra alongside the
                        // child's key.
                        intent.putExtra("ChildNotificationSettings.EXTRA_NOTIF_MDN", accountMdn);
                        startActivity(intent);
                    }
                }
            }
        });

        // Inflated against listView for layout params but not attached, because addHeaderView
        // below does the attaching.
        View headerView = LayoutInflater.from(this).inflate(R.layout.notification_settings_header, listView, false);
        emailField = (FontedTextView) headerView.findViewById(R.id.email_field);
        phoneField = (FontedTextView) headerView.findViewById(R.id.phone_number);
        emailField.setOnClickListener(fieldClickListener);
        phoneField.setOnClickListener(fieldClickListener);

        listView.addHeaderView(headerView);
    }

    private void loadContacts() {
        // Ids whose profile lookup returns null are skipped, so the list can be shorter than the
        // id list.
        List<Long> contactIds = FamilyMemberStore.getChildIds();
        List<ChildProfile> children = new ArrayList<ChildProfile>();
        for (int i=0; i<contactIds.size(); i++) {
            ChildProfile child = FamilyMemberStore.getChild(this, contactIds.get(i));
            if (child != null)
                children.add(child);
        }
        Collections.sort(children, new ChildComparator());

        // Choice mode is enabled on the list before the checkable adapter is set on it.
        ListViewHelper.enableChoice(listView);
        adapter = new ContactAdapter(children);
        listView.setAdapter(adapter);

        // Unlike the child list, the phone choices include every stored member, sorted by
        // MemberComparator instead of ChildComparator.
        Map<Long, ChildProfile> memberMap = FamilyMemberStore.getAllMembers();
        List<ChildProfile> memberList = new ArrayList<ChildProfile>();
        for (ChildProfile profile : memberMap.values()) {
            memberList.add(profile);
        }
        Collections.sort(memberList, new MemberComparator());
        List<ConfirmDialog.Item> items = new ArrayList<ConfirmDialog.Item>();
        for (ChildProfile child : memberList) {
            ConfirmDialog.Item item = new ConfirmDialog.Item();
            item.title = child.getName();
            item.tag = child;
            items.add(item);
        }
        contacts = new ConfirmDialog.ListAdapter(NotificationSettings.this, items);
    }

    private void loadAccountInfo() {
        AccountData acctData = ConnectionProvider.get().getLocalAccountData();

        emailField.setText(acctData.getEmail());
        emailField.updateFont();
        accountMdn = acctData.getAccountMdn();
        selectedContact = null;
        // This loop has no break, so when several members share the account MDN the last one wins;
        // with no match, selectedContact stays null.
        for (int i=0; i<contacts.getCount(); i++) {
            ChildProfile p = (ChildProfile) contacts.itemAt(i).tag;

            if (p.getMdn().equals(accountMdn)) {
                selectedContact = p;
                phoneField.setText(selectedContact.getName());
                phoneField.updateFont();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses go through finish instead of the default handling.
        finish();
    }

    class ContactAdapter extends CheckableListAdapter<ChildProfile> {

        public ContactAdapter(List<ChildProfile> items) {
            super(NotificationSettings.this, items, true);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its holder stored in the tag; recycled rows reuse that
            // holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.name_number_list_item, parent, false);
                holder = createHolder(convertView, null, -1, -1);

                // If the layout sets a fixed height such as 72, that height moves to
                // holder.container and the row itself becomes wrap-content, so the row's size
                // follows the container.
                if (convertView.getLayoutParams().height > 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertView.getLayoutParams().height);
                    holder.container.setLayoutParams(params);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                }
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindView(position, convertView, items.get(position).getId(), null);
            // Only the last row gets lastPadding at the bottom; every other row is reset to 0
            // because a recycled view may still carry the last row's padding.
            if (position == getCount() - 1) {
                convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), lastPadding);
            }
            else {
                convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), 0);
            }
            return convertView;
        }
    }

}
