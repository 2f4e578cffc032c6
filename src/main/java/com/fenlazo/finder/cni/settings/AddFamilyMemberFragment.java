/*
 * Lets the user pick contacts or members from a multi-choice list, name them, and enable them as
 * tracked family members. The host activity must act as both the dialog connector and the
 * listener. addSelectedMembers marks the checked members and updates them through
 * memberTaskRunner, whose loadCallback calls saveMembers. saveMembers queues name updates on
 * asyncTaskRunner, and the results arrive in addCallback. mergeMemberLists reconciles the shown
 * rows with the store after a reload. Any untracked names it drops are kept in pendingNames and
 * sent again by saveMembers. selectedId and queuedNameTasks carry values from one step to the next
 * callback.
 */
package com.fenlazo.finder.cni.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.util.android.api.NoNetworkConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AsyncTaskRunner;
import unnamed.CheckableListAdapter;
import unnamed.ChildProfile;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogBuilder;
import unnamed.ContactHelper;
import unnamed.Config;
import unnamed.DialogConnector;
import unnamed.ErrorMessages;
import unnamed.FamilyMemberStore;
import unnamed.MemberComparator;
import unnamed.MemberState;
import unnamed.MemberTaskRunner;
import unnamed.RequestBuilder;
import unnamed.ResultCallback;
import unnamed.ResultCode;
import unnamed.StringJoiner;
import unnamed.TaskResult;
import unnamed.Toaster;
import unnamed.AuthResult2;

public class AddFamilyMemberFragment extends Fragment {

    private DialogConnector dialogConnector;
    private AddFamilyMemberListener listener;
    private LayoutInflater inflater;

    private ListView listView;
    private MemberComparator comparator;
    private FamilyMemberAdapter adapter;

    private AsyncTaskRunner asyncTaskRunner;
    private RequestBuilder requestBuilder;
    private MemberTaskRunner memberTaskRunner;

    /**
     * Maps a contact id to the name of an untracked row that was removed during a merge.
     * saveMembers sends it again to any stored member with that contact id.
     */
    private Map<String, String> pendingNames = new HashMap<String, String>();
    /**
     * The id of the first selected member, reported to the listener after an add; it stays -1 when
     * nothing was selected.
     */
    private long selectedId = -1;
    /**
     * Set by saveMembers to the number of queued name updates; addCallback checks that many
     * sub-results, in queue order.
     */
    private int queuedNameTasks = 0;

    private boolean canAddMembers = false;

    /**
     * Defaults to -1, which turns off the selection limit because the click check only applies
     * when the value is positive.
     */
    private static final int maxEnabledChildren = Config.getInt("MAX_ENABLED_CHILDREN", -1);
    private static final int maxNameLength = Config.getIntValue("MAX_NAME_LENGTH");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts fail fast with a clearer message if the host activity doesn't implement the
        // needed interface.
        try {
            dialogConnector = (DialogConnector) activity;
        } catch (ClassCastException e ) {
            throw new ClassCastException(activity + " must implement DialogFragmentConnector");
        }

        try {
            listener = (AddFamilyMemberListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement AddFamilyMemberListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = this.inflater.inflate(R.layout.add_family_member_fragment, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        comparator = new MemberComparator();
        List<ChildProfile> members = loadMembers();
        adapter = new FamilyMemberAdapter(members);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new MemberClickListener ());

        requestBuilder = new RequestBuilder();
        memberTaskRunner = new MemberTaskRunner();
        // addCallback receives the combined result of every name update queued by saveMembers.
        asyncTaskRunner = new AsyncTaskRunner(addCallback);

        view.findViewById(R.id.top_divider).setVisibility(View.GONE);

        return view;
    }

    public void setCanAddMembers(boolean state) {
        canAddMembers = state;
    }

    /**
     * Both lists are expected in comparator order (loadMembers sorts), which lets one ordered walk
     * find matches, additions and removals. For example, with stored [A,B,C] and shown [A,C], and
     * the comparator putting B before C: A matches by id, then B compares below C, so B is
     * inserted at 1 and the walk moves on to C against C.
     */
    public void mergeMemberLists() {
        List<ChildProfile> oldMembers = loadMembers();
        List<ChildProfile> newMembers = adapter.getItems();
        List<ChildProfile> selectedMembers = getSelectedMembers();
        int position = 0;

        // One index walks both lists; removing from or inserting into the adapter also changes newMembers
        while ((position < oldMembers.size()) && (position < newMembers.size())) {
            ChildProfile oldMember = oldMembers.get(position);
            ChildProfile newMember = newMembers.get(position);

            // An untracked row that now has a stored member with the same contact id is swapped
            // for the stored profile, keeping any nickname typed on the row.
            if ((newMember.isUntracked()) && (!oldMember.isUntracked()) && (newMember.getContactId().equals(oldMember.getContactId()))) {  // Contact-based matching
                if (newMember.getNickname() != null) {
                    oldMember.setNickname(newMember.getNickname());
                }
                adapter.replaceItem(position, oldMember);
                position++;
                continue;
            }

            // ID-based matching
            else if (oldMember.getId() == newMember.getId()) { // if items appear same, check for any difference
                // The photo is always re-read from contacts so a changed contact picture is picked
                // up even when the other details match.
                byte[] contactBytes = ContactHelper.getContactPhoto(this.getActivity(), oldMember.getContactId());
                Bitmap contactPhoto = null;
                if (contactBytes != null) {
                    contactPhoto = BitmapFactory.decodeByteArray(contactBytes, 0, contactBytes.length);
                }

                boolean matches = FamilyMemberStore.sameDetails(oldMember, newMember);

                // check for bitmap difference
                boolean photoReMatches = FamilyMemberStore.samePhoto(newMember, contactPhoto);
                // The row is replaced only when details or photo differ; the contact photo wins
                // over the row's photo, and a missing contact photo keeps the row's photo.
                if (! (matches && photoReMatches)) {
                    if(photoReMatches != true) {
                        if (contactPhoto != null) {
                            oldMember.setPhoto(contactPhoto);
                        } else if (newMember.getPhoto() != null) {
                            oldMember.setPhoto(newMember.getPhoto());
                        }
                    }
                    adapter.replaceItem(position, oldMember);
                }

                // The contact's current display name overrides the nickname even when nothing else
                // changed.
                String contactDisplayName = ContactHelper.getContactName(this.getActivity(), oldMember.getContactId());
                if (contactDisplayName != null) {
                    oldMember.setNickname(contactDisplayName);
                }

                position++;
                continue;
            }

            int compare = comparator.compare(oldMember, newMember);

            // The row sorts before the stored member, so it no longer exists in the store.
            // Removing it slides the next row into this position, so position is not advanced.
            if (compare > 0) {
                // this member got deleted
                // Remember an untracked member's name by contact id so it can be sent again later
                if (newMember.isUntracked()) {
                    pendingNames.put(newMember.getContactId(), newMember.getName());
                }
                adapter.removeItem(position);
            } else if (compare < 0) {
                // this member got added
                adapter.insertItem(position, oldMember);
                position++;
            }
        }

        // After the walk, remaining stored members are appended and remaining shown rows are
        // removed. Each removal shifts the list, so the inner loop ends once the list has shrunk
        // to position.
        if (position < oldMembers.size()) {
            for (; position < oldMembers.size(); ++position) {
                ChildProfile oldMember = oldMembers.get(position);
                adapter.insertItem(position, oldMember);
            }
        } else if(position < newMembers.size()) {
            while (position < newMembers.size()) {
                ChildProfile newMember = newMembers.get(position);
                if (newMember.isUntracked())
                    pendingNames.put(newMember.getContactId(), newMember.getName());
                adapter.removeItem(position);
            }
        }

        // Checked positions are re-applied by identity through indexOf, because inserts and
        // removals shift where each selected member now sits.
        for (int i = 0; i < selectedMembers.size(); i++) {
            ChildProfile member = selectedMembers.get(i);
            int memberPosition = adapter.indexOf(member);
            listView.setItemChecked(memberPosition, true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Shows progress before any work; the progress is hidden by addCallback, by saveMembers when
     * nothing is queued, or by a loadCallback error.
     */
    public void addSelectedMembers() {
        String message = getString(R.string.add_family_member_progress);
        dialogConnector.showProgress(message);

        List<ChildProfile> selectedMembers = getSelectedMembers();
        List<Long> idsToSetUntracked = new ArrayList<Long>();

        selectedId = -1;
        for (int i = 0; i < selectedMembers.size(); i++) {
            ChildProfile member = selectedMembers.get(i);
            // Selected members are set to unactivated with the CNI feature requested active before
            // the update call sends their ids.
            member.setState(MemberState.STATE_UNACTIVATED);
            member.setFeatureStatus(FeatureType.CNI, Status.REQUESTED_ACTIVE);

            if (selectedId == -1) {
                selectedId = member.getId();
            }

            idsToSetUntracked.add(member.getId());
        }

        if(idsToSetUntracked.size() != 0) {
            memberTaskRunner.updateMembers(idsToSetUntracked, loadCallback);
        } else {
            // With no selection, the update call is skipped and saveMembers runs at once. With no
            // pending names it queues nothing, so the listener receives id -1.
            loadCallback.onResult((List<MemberState>) null);
        }
    }

    protected ResultCallback<List<MemberState>> loadCallback = new ResultCallback<List<MemberState>>() {
        @Override
        public void onResult(List<MemberState> result) {
            saveMembers();
        }

        @Override
        public void onCancelled() {
            getActivity().finish();
            listener.onAddCancelled();
        }

        // A missing network connection is shown while the screen stays open. Any other error
        // closes the host activity and is reported as a cancellation.
        @Override
        public void onError(Exception exception) {
            if (exception instanceof NoNetworkConnection) {
                dialogConnector.showError(exception);
            } else {
                dialogConnector.hideProgress();
                getActivity().finish();
                listener.onAddCancelled();
            }
        }
    };

    private ResultCallback<TaskResult> addCallback = new ResultCallback<TaskResult>() {
        @Override
        public void onResult(TaskResult result) {
            dialogConnector.hideProgress();
            // On success the listener gets selectedId and the store tells the app that members
            // changed. On failure the first failing name update, checked in queue order, is shown
            // as an error.
            if (result.getResultCode() ==  ResultCode.RESULT_OK) {
                listener.onAddSucceeded();
                listener.onFamilyMemberAdded(selectedId);
                showAddedToast();
                FamilyMemberStore.notifyMembersChanged(getActivity());
            } else {

                List<Long> untracked = FamilyMemberStore.getEnabledMemberIds();

                // If the list is empty but the store has members, show the first one
                if ((adapter.getCount() == 0) && (untracked.size() != 0)) {
                    selectedId = untracked.get(0);
                    listener.onFamilyMemberAdded(selectedId);
                    return;
                } else {
                    for (int i = 0; i < queuedNameTasks; i++) {
                        AuthResult2<Boolean> namesResult = result.getSubResult(i, Boolean.class);
                        if (namesResult.getResultCode() !=  ResultCode.RESULT_OK) {
                            ResultCode _rc = namesResult.getResultCode();
                            dialogConnector.showError(ErrorMessages.toException(_rc));
                            listener.onAddFailed();
                            break;
                        }
                    }
                }
            }

            // Clears the queued tasks so the next saveMembers starts an empty batch.
            asyncTaskRunner.clear();
        }

        @Override
        public void onError(Exception exception) {
            dialogConnector.hideProgress();
            dialogConnector.showError(exception);
            listener.onAddFailed();
            asyncTaskRunner.clear();
        }

        @Override
        public void onCancelled() {
            dialogConnector.hideProgress();
            asyncTaskRunner.clear();
        }
    };

    /**
     * Each queued update increments queuedNameTasks in queue order, and addCallback reads that
     * count to index the sub-results.
     */
    public void saveMembers() {
        List<ChildProfile> selectedMembers = getSelectedMembers();
        boolean calls = false;
        queuedNameTasks = 0;

        for (ChildProfile member: selectedMembers) {
            // An empty nickname, as set by clearing the name in the rename dialog, sends the
            // member's own name, but only when canAddMembers is true.
            if("".equals(member.getNickname())) {
                if (canAddMembers) {
                    AsyncTaskRunner.SubTask namesTaskTwo = asyncTaskRunner.newSubTask(Boolean.class);
                    asyncTaskRunner.addTask(requestBuilder.updateName(namesTaskTwo, member.getId(), member.getName()));
                    calls = true;
                    queuedNameTasks++;
                }
            }
            else {
                AsyncTaskRunner.SubTask namesTaskOne = asyncTaskRunner.newSubTask(Boolean.class);
                asyncTaskRunner.addTask(requestBuilder.updateName(namesTaskOne, member.getId(), member.getNickname()));
                calls = true;
                queuedNameTasks++;
            }
        }

        Map<Long, ChildProfile> members = FamilyMemberStore.getMemberMap();

        // Every stored member whose contact id has a pending name gets that name sent for its
        // member id.
        if (pendingNames.isEmpty() == false) {
            for (Long id : members.keySet()) {
                ChildProfile member = members.get(id);
                String name = pendingNames.get(member.getContactId());
                if (name == null) {
                    continue;
                }

                AsyncTaskRunner.SubTask namesTaskThree = asyncTaskRunner.newSubTask(Boolean.class);
                asyncTaskRunner.addTask(requestBuilder.updateName(namesTaskThree, member.getId(), name));
                calls = true;
                queuedNameTasks++;
            }
        }

        // If no tasks were added, we need to jump past the point where they would have been executed
        // Otherwise, just go ahead and execute them
        if ( !calls ) {
            listener.onFamilyMemberAdded(selectedId);
            showAddedToast();
            dialogConnector.hideProgress();
            FamilyMemberStore.notifyMembersChanged(getActivity());
        } else {
            asyncTaskRunner.runAll();
        }
    }

    /**
     * The positive button returns false only for a duplicate name, which keeps the dialog open
     * with an error. Every other outcome closes it.
     */
    public void showRenameDialog(final long id, final int position) {
        final ConfirmDialog.DialogButtonListener listener = new ConfirmDialog.DialogButtonListener() {
            @Override
            public boolean onButtonClick(ConfirmDialog dlg, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // An empty entry stores an empty nickname, which saveMembers later treats as
                    // "send the member's own name".
                    String text = dlg.getInputResult().text.trim();
                    String errorString;

                    ChildProfile member = FamilyMemberStore.getMember(getActivity(), id);
                    if (member == null) {
                        errorString = "Failed to add. Please try again";
                        Toaster.showForDuration(getActivity(), errorString, Toast.LENGTH_SHORT);
                        return true;
                    }
                    if(text.length() > 0) {
                        if(FamilyMemberStore.isNameAvailable(text, id)) {
                            member.setNickname(text);
                            adapter.replaceItem(position, member);
                            adapter.notifyDataSetChanged();
                            updateSelectionState();
                            return true;
                        } else {
                            errorString = getActivity().getString(R.string.duplicate_name);
                            dlg.setErrorText(errorString);
                            return false;
                        }
                    } else {
                        member.setNickname(text);
                    }
                    adapter.replaceItem(position, member);
                    adapter.notifyDataSetChanged();

                    updateSelectionState();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    listView.setItemChecked(position, false);
                }
                return true;
            }
        };

        // The member must exist in the store here, since its nickname prefills the edit field.
        ChildProfile childProfile = FamilyMemberStore.getMember(this.getActivity(), id);
        new ConfirmDialogBuilder.Builder(this.getActivity(), ConfirmDialogBuilder.DialogStyle.EDIT_TEXT)
                .setTitle(R.string.name_family_member_title)
                .setEditText(null, childProfile.getNickname(), maxNameLength, InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .setPositiveButton(R.string.literal_done, listener)
                .setNegativeButton(R.string.literal_cancel, listener)
                .show()
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    listView.setItemChecked(position, false);
                    }
                });
    }

    class MemberClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

            // Limits the number of accounts someone can select
            if ((maxEnabledChildren > 0) && (FamilyMemberStore.getEnabledMemberIds().size() + getSelectedCount() > maxEnabledChildren)) {
                listView.setItemChecked(position, false);
                new ConfirmDialogBuilder.Builder(AddFamilyMemberFragment.this.getActivity(), ConfirmDialogBuilder.DialogStyle.DEFAULT)
                        .setMessage(getString(R.string.max_children_already_added, maxEnabledChildren))
                        .setPositiveButton(R.string.ok, (ConfirmDialog.DialogButtonListener) null)
                        .create().show();
                
                return;
            }
            else {
                final ChildProfile member = (ChildProfile) adapter.getItem(position);
                // A newly checked row opens the rename dialog, and the selection state is updated
                // after the dialog closes. An unchecked row updates its accessibility text and the
                // selection state right away.
                if (listView.isItemChecked(position)) {
                    showRenameDialog(member.getId(), position);
                }
                else {
                    updateContentDescription(position, member, view);
                    updateSelectionState();
                }
            }
        }
    }

    class FamilyMemberAdapter extends CheckableListAdapter<ChildProfile> {
        FamilyMemberAdapter(List<ChildProfile> list) {
            super(AddFamilyMemberFragment.this.getActivity(), list, true);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckableListAdapter.ViewHolder viewHolder;

            // Inflated rows keep their view holder in the tag so reused rows skip the lookup.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.name_number_list_item, parent, false);

                viewHolder = createViewHolder(convertView, null, R.drawable.checkbox_selector, -1);

                if (!hasBackground) {
                    convertView.setBackgroundResource(R.drawable.activity_log_list_item_selector);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CheckableListAdapter.ViewHolder)convertView.getTag();
            }

            ChildProfile member = (ChildProfile) items.get(position);
            bindRow(position, convertView, member.getName(), null);
            updateContentDescription(position, member, convertView);

            // The photo view is hidden when a member has no photo, so a reused row never shows an
            // earlier member's picture.
            if (member.getPhoto() == null) {
                viewHolder.photo.setVisibility(View.GONE);
            } else {
                viewHolder.photo.setVisibility(View.VISIBLE);
                viewHolder.photo.setImageBitmap(member.getPhoto());
            }

            return convertView;
        }

        /**
         * Returns -1 when no row matches.
         */
        public int indexOf(ChildProfile member) {
            for (int i = 0; i < this.items.size(); i++) {
                // Untracked members are matched by contact id, all others by member id
                if (((ChildProfile) this.items.get(i)).isUntracked() || member.isUntracked()) {
                    if (((ChildProfile) this.items.get(i)).getContactId().equals(member.getContactId())) {
                        return i;
                    }
                } else {
                    if (member.getId() == ((ChildProfile) this.items.get(i)).getId()) {
                        return i;
                    }
                }
            }

            return -1;
        }
    }

    protected void updateContentDescription(int position, ChildProfile member, View v) {
        if (listView.isItemChecked(position)) {
            v.setContentDescription(member.getName() + " is checked");
        } else {
            v.setContentDescription(member.getName() + " is not checked");
        }
    }

    public void updateSelectionState() {
        boolean enabled = getSelectedMembers().size() > 0;
        listener.onSelectionChanged(enabled);
    }

    public List<ChildProfile> getSelectedMembers() {
        List<ChildProfile> selectedMembers = new ArrayList<ChildProfile>();

        // Bypass all of this if we're called before the listview/data have been initialised.
        if (adapter != null && listView != null) {
            // The array can hold false entries for unchecked positions, so each value is tested;
            // null items are skipped as well.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                // See if list item is selected
                int position = checked.keyAt(i);

                if (checked.get(position) && (adapter.getItem(position) != null)) {
                    selectedMembers.add((ChildProfile) adapter.getItem(position));
                }
            }
        }

        return selectedMembers;
    }

    public int getSelectedCount() {
        int selectedCount = 0;

        // Bypass all of this if we're called before the listview/data have been initialised.
        if (adapter != null && listView != null) {
            // Counts only true entries and, unlike getSelectedMembers, doesn't look at the adapter
            // items.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                // See if list item is selected
                int key = checked.keyAt(i);
                boolean value = checked.get(key);

                if (value) {
                    selectedCount++;
                }
            }
        }

        return selectedCount;
    }

    /*
     * private methods
     */

    private List<ChildProfile> loadMembers() {
        // Ids the store can't resolve to a member are dropped. The sort gives the ordering that
        // mergeMemberLists depends on.
        List<Long> ids = FamilyMemberStore.getAllMemberIds();
        List<ChildProfile> members = new ArrayList<ChildProfile>();

        for (Long id : ids) {
            ChildProfile member = FamilyMemberStore.getMember(this.getActivity(), id);
            if (member != null)
                members.add(member);
        }

        Collections.sort(members, comparator);

        return members;
    }

    private void showAddedToast() {
        List<ChildProfile> selectedMembers = getSelectedMembers();
        if (selectedMembers.size() == 0) {
            return;
        }

        int count = selectedMembers.size();
        String[] memberNames = new String[count];

        for (int i = 0; i < count; i++) {
            memberNames[i] = selectedMembers.get(i).getName();
        }

        String names = StringJoiner.join(memberNames);
        String cniAppName = getString(R.string.product_short_name);
        // The plural form is chosen by count, with the joined names and the product's short name
        // as format arguments.
        String successText = getResources().getQuantityString(R.plurals.added_family_members_success,count, names, cniAppName);
        Toaster.show(this.getActivity(), successText);
    }

    /*
     * interface
     */

    public interface AddFamilyMemberListener {
        public void onSelectionChanged(boolean state);
        /**
         * Receives selectedId, which may be -1 when nothing was selected.
         */
        public void onFamilyMemberAdded(long id);
        public void onAddCancelled();
        public void onAddSucceeded();
        public void onAddFailed();
    }
}
