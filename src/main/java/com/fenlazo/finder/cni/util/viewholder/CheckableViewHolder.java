/*
 * Provides an abstract RecyclerView row holder with a name, a hidden profile picture and a
 * checkbox. The row's checked state is the checkbox image's selected flag. Subclasses supply
 * refresh, which setName and setChecked call after each change. A click anywhere on the row
 * reports its adapter position to the optional OnClickAction.
 */
package com.fenlazo.finder.cni.util.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.CNIRecyclerViewHolder;

public abstract class CheckableViewHolder extends CNIRecyclerViewHolder {

    @BindView(R.id.layout_container) protected LinearLayout layout;
    @BindView(R.id.name) protected TextView name;
    @BindView(R.id.profile_picture) protected ImageView profilePicture;
    @BindView(R.id.checkbox) protected ImageView checkbox;
    /**
     * Public and may be null; the listener ignores clicks until a caller assigns it, so it can be
     * set or replaced after construction.
     */
    public OnClickAction onClickAction;
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (onClickAction != null) {
                onClickAction.onItemClick(getAdapterPosition());
            }
        }
    };

    public CheckableViewHolder(View itemView) {
        // The bound views are used right after super returns, so they must already be bound by
        // then; every row starts with its profile picture hidden.
        super(itemView);
        profilePicture.setVisibility(View.GONE);
        itemView.setOnClickListener(clickListener);
    }

    public final CharSequence getName() {
        return this.name.getText();
    }

    public final void setName(CharSequence name) {
        this.name.setText(name);
        refresh();
    }

    public final boolean isChecked() {
        return checkbox.isSelected();
    }

    public final void setChecked(boolean checked) {
        checkbox.setSelected(checked);
        refresh();
    }

    @Override
    public String toString() {
        return "ViewHolder{" +
                "name=" + name +
                ", checkbox=" + checkbox.isSelected() +
                '}';
    }

    public abstract void refresh();

    public interface OnClickAction {
        void onItemClick(int position);
    }
}
