/*
 * Provides an abstract RecyclerView row holder for a family member: a name, an optional profile
 * picture and an optional checkbox whose selected flag is the checked state. Views are bound
 * through ButterKnife annotations, and clicks on the row container reach onClick. onClick passes
 * the adapter position to the handler set through setClickHandler. Subclasses implement refresh,
 * which setName calls after changing the text.
 */
package com.fenlazo.finder.cni.util.viewholder;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.CNIRecyclerViewHolder;

public abstract class FamilyMemberViewHolder extends CNIRecyclerViewHolder implements View.OnClickListener {

    public interface FamilyMemberClickHandler {
        void onItemClick(int position);
    }

    @BindView(R.id.layout_container) protected LinearLayout layout;
    @BindView(R.id.name) public TextView name;
    /**
     * These two stay null when the layout lacks the view, so each use below checks them first.
     */
    @Nullable @BindView(R.id.profile_picture) protected ImageView profilePicture;
    @Nullable @BindView(R.id.checkbox) public ImageView checkbox;
    protected FamilyMemberClickHandler clickHandler;

    public FamilyMemberViewHolder(View itemView) {
        super(itemView);
    }

    public final void setClickHandler(FamilyMemberClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public final void setName(CharSequence name) {
        this.name.setText(name);
        refresh();
    }

    public final void setProfilePicture(@Nullable Bitmap profilePictureBitmap) {
        if (profilePicture != null) {
            // A null bitmap hides the picture with GONE, so the row gives up its space instead of
            // showing the previous image.
            if (profilePictureBitmap == null) {
                profilePicture.setVisibility(View.GONE);
            } else {
                profilePicture.setImageBitmap(profilePictureBitmap);
                profilePicture.setVisibility(View.VISIBLE);
            }
        }
    }

    public final boolean isChecked() {
        // A row without a checkbox counts as unchecked.
        return checkbox != null && checkbox.isSelected();
    }

    @Override public String toString() {
        return "ViewHolder {" +
                "name=" + name +
                (checkbox != null ? ", checkbox=" + checkbox.isSelected() : "") +
                '}';
    }

    public abstract void refresh();

    @OnClick(R.id.layout_container)
    @Override
    public void onClick(View v) {
        // Without a handler, clicks do nothing.
        if (clickHandler != null) {
            clickHandler.onItemClick(getAdapterPosition());
        }
    }
}
