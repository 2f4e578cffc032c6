/*
 * RecyclerView adapter that shows family member names. Tapping a row opens EditFamilyMember for
 * that profile with request code 1, which FamilyMemberSettings.onActivityResult handles. The
 * profiles list and the comparator are package-visible because
 * FamilyMemberSettings.updateMemberAdapter edits the list in place and compares entries with the
 * comparator.
 */
package com.fenlazo.finder.cni.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.comparators.ChildProfileComparator;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.viewholder.FamilyMemberViewHolder;

import java.util.List;

public class FMSettingsAdapter extends RecyclerView.Adapter implements FamilyMemberViewHolder.FamilyMemberClickHandler {
    private Activity activity;
    ChildProfileComparator comparator;
    List<ChildProfile> profiles;

    public FMSettingsAdapter(final Activity activity, final List<ChildProfile> profiles, ChildProfileComparator comparator) {
        this.activity = activity;
        this.profiles = profiles;
        this.comparator = comparator;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FMSettingsAdapter.ViewHolder viewHolder = (FMSettingsAdapter.ViewHolder) holder;
        final ChildProfile childProfile = this.profiles.get(position);
        // The adapter registers itself as the click handler, so onItemClick receives the tapped
        // row's position.
        viewHolder.setClickHandler(this);
        viewHolder.setName(childProfile.getDisplayName());
    }


    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_family_member, parent, false);
        return new FMSettingsAdapter.ViewHolder(view);
    }

    @Override
    public final void onItemClick(final int position) {
        Intent intent = IntentFactory.createIntent(activity, EditFamilyMember.class, profiles.get(position).getAssetId());
        // Request code 1 must match the case in FamilyMemberSettings.onActivityResult, or that
        // refresh is skipped.
        activity.startActivityForResult(intent, 1);
    }

    public static class ViewHolder extends FamilyMemberViewHolder {
        public ViewHolder(final View itemView) {
            super(itemView);
        }

        @Override
        public final void refresh() {
            // The accessibility label is the shown name plus " button", e.g. "Ann button".
            itemView.setContentDescription(name.getText() + " button");
        }
    }
}
