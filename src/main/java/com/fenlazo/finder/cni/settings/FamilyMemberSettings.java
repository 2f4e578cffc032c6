/*
 * Lists active family members sorted by ChildProfileComparator, with an add button and footer
 * shown only when suspended children exist. onCreate builds the list and adapter. onResume and
 * onChildrenChanged both call showSuccess, which reloads the profiles and merges them into the
 * adapter's list in place, notifying only the rows that changed. When no members remain, the
 * screen starts the fresh startup flow and closes. A rename made in EditFamilyMember comes back
 * through onActivityResult, which refreshes that one row.
 */
package com.fenlazo.finder.cni.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.comparators.ChildProfileComparator;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.recyclerview.decoration.SimpleDividerItemDecoration;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyMemberSettings extends BaseScreen {
    private ChildProfileComparator comparator;
    private FMSettingsAdapter memberAdapter;
    @BindView(R.id.add_fm_button)
    protected FontedButton addFamilyButton;

    @BindView(R.id.footer_layout)
    protected View footerLayout;

    @BindView(R.id.family_member_list)
    protected RecyclerView memberList;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up members removed in EditFamilyMember, which returns no
        // result.
        showSuccess();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member_settings);
        addFamilyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptAddFamilyMember();
            }
        });

        comparator = new ChildProfileComparator();
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberList.addItemDecoration(new SimpleDividerItemDecoration(this));
        memberList.setLayoutManager(layoutManager);
        final List<ChildProfile> profiles = loadProfiles();
        memberAdapter = new FMSettingsAdapter(this, profiles, comparator);
        // specify an adapter
        memberList.setAdapter(memberAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The returned child id locates the edited row, and notifyItemChanged makes it
                    // rebind and read the display name again.
                    Long childId = IntentFactory.getAssetId(data);
                    // Refresh the row of the edited profile
                    int position = 0;
                    for (ChildProfile profile : memberAdapter.profiles) {
                        if (profile.getAssetId() == childId.longValue()) {
                            memberAdapter.notifyItemChanged(position);
                            break;
                        }
                        position++;
                    }
                }
                break;
        }
    }
    @Override
    public final void onChildrenChanged() {
        super.onChildrenChanged();
        showSuccess();
    }
    private void showSuccess() {
        final List<ChildProfile> profiles = loadProfiles();
        // The add button and footer appear only when at least one suspended child exists.
        if (ChildStateController.getSuspendedChildren().size() == 0) {
            footerLayout.setVisibility(View.GONE);
            addFamilyButton.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
            addFamilyButton.setVisibility(View.VISIBLE);
        }
        updateMemberAdapter(memberAdapter, profiles);
        // An empty list sends the user to the startup flow and closes this screen.
        if (memberAdapter.getItemCount() == 0) {
            Intent intent = NavigatorWithAuth.createIntent(this, "STARTUP_FRESH");
            startActivity(intent);
            finish();
        }
    }

    private void updateMemberAdapter(FMSettingsAdapter adapter, List<ChildProfile> profiles) {
        // Both lists are sorted by the same comparator, so they are walked in step. The same asset
        // id updates a row if it changed. A new entry sorting after the old one means the old one
        // is gone. Otherwise the new entry is inserted. Example: shown [A,B,D], new [A,C,D]. A
        // matches; C vs B is greater, so B is removed; C vs D is less, so C is inserted; D
        // matches.
        int i = 0;
        while (i < adapter.getItemCount() && i < profiles.size()) {
            ChildProfile profile = profiles.get(i);
            ChildProfile adapterProfile = adapter.profiles.get(i);
            int result = adapter.comparator.compare(profile, adapterProfile);
            if (profile.getAssetId() == adapterProfile.getAssetId()) {
                if (result != 0) {
                    // Update the changed profile
                    adapter.profiles.set(i, profile);
                    adapter.notifyItemChanged(i);
                }
                i++;
            } else if (result > 0) {
                // Remove the profile that is no longer in the list of profiles (deleted)
                adapter.profiles.remove(i);
                adapter.notifyItemRemoved(i);
            } else if (result < 0) {
                // Add the new profile
                adapter.profiles.add(i, profile);
                adapter.notifyItemInserted(i);
                i++;
            }
        }
        // When the shown list runs out first, every remaining new profile is appended in order.
        if (i < profiles.size()) {
            // If there are more profiles in the updated list than on the screen, we know we
            // will be adding at least (profiles.size - index) new rows. All these need
            // to be added to the list
            while (i < profiles.size()) {
                adapter.profiles.add(i, profiles.get(i));
                adapter.notifyItemInserted(i);
                i++;
            }
        } else if (i < adapter.profiles.size()) {
            // If there are more profiles on the screen than in the updated list, remove the remaining ones on the screen.
            while (i < adapter.profiles.size()) {
                // Removing at the same index shrinks the list until only the first i entries
                // remain.
                adapter.profiles.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }

    private List<ChildProfile> loadProfiles() {
        // Only ids that resolve to a profile are kept, and the result is sorted for the merge
        // above.
        List<Long> activeChildren = ChildStateController.getActiveChildIds();
        List<ChildProfile> profiles = new ArrayList<>();
        for (final long childId : activeChildren) {
            ChildProfile child = ChildStateController.getChildProfile(this, childId);
            if (child != null) {
                profiles.add(child);
            }
        }

        Collections.sort(profiles, comparator);
        return profiles;
    }

    enum BtnState {
        ADD,
        ADD_OR_REMOVE;
    }
}
