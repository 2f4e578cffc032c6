/*
 * Provides an abstract dialog list row holding a radio button and a text label. A tap handled by
 * internalClickListener marks the row checked, reports its adapter position to clickListener when
 * set, then calls externalClickListener. Subclasses implement refresh, which runs after every
 * setChecked.
 */
package com.fenlazo.finder.cni.util.viewholder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;

public abstract class RadioButtonViewHolder extends RecyclerDialogViewHolder {

    @BindView(R.id.image) public RadioButton button;
    @BindView(R.id.first_text) public TextView text;
    @BindView(R.id.item_block) protected View itemLayout;
    public RecyclerDialogViewHolder.OnClickListener clickListener;
    public View.OnClickListener externalClickListener;
    public View.OnClickListener internalClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            setChecked(true);
            if (clickListener!=null){
                clickListener.onItemClick(getAdapterPosition());
            }
            // Unlike clickListener, externalClickListener is called without a null check, so it
            // has to be assigned before this listener runs.
            externalClickListener.onClick(v);
        }
    };

    public RadioButtonViewHolder(View itemView) {
        super(itemView);
        itemLayout.setFocusable(true);
        itemLayout.setClickable(true);
    }

    public final void setChecked(boolean checked) {
        // For a RadioButton, toggle only turns it on, so unchecking relies on setSelected(false)
        // alone; the checked and selected flags are separate states.
        if (checked){
            button.toggle();
        }
        button.setSelected(checked);
        refresh();
    }

    @Override
    public String toString() {
        return "ViewHolder{" +
                "name=" + text +
                ", checkbox=" + button.isSelected() +
                '}';
    }

    public abstract void refresh();
}
