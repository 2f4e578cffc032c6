/*
 * Shows a list of strings as checkable rows and tells its listener whether any row is checked.
 * Each string is wrapped together with a selected flag. A tap flips the flag, redraws that row and
 * reports to the listener. getCheckedItems scans the wrappers in list order and returns the
 * checked strings for saving.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.util.CheckableItemWrapper;
import com.fenlazo.finder.cni.util.viewholder.CheckableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NightHoursSetAdapter extends RecyclerView.Adapter {
  /**
   * The list starts empty, so the item count is 0 until setItems is called.
   */
  protected List<CheckableItemWrapper<String>> items = new ArrayList<>();

  protected OnDataUpdateListener listener;

  /**
   * One shared action is given to every view holder when it is bound, so a clicked position
   * indexes straight into items.
   */
  final CheckableViewHolder.OnClickAction onClickAction =
      new CheckableViewHolder.OnClickAction() {
        @Override
        public void onItemClick(int clickedPosition) {
          CheckableItemWrapper<String> wrapper = getItem(clickedPosition);
          // Unchecking reports false only when no checked rows remain: with two rows checked,
          // clearing one sends nothing and clearing the second sends false.
          if (wrapper.selected) {
            wrapper.selected = false;
            notifyItemChanged(clickedPosition);
            if (getCheckedCount() == 0) {
              listener.onSelectionChanged(false);
            }
          } else {
            wrapper.selected = true;
            notifyItemChanged(clickedPosition);
            // Checking a row always reports true, even when other rows were already checked.
            listener.onSelectionChanged(true);
          }
        }
      };

  /**
   * The listener must be non-null before any tap, because the click action calls it without a
   * check.
   */
  public NightHoursSetAdapter(OnDataUpdateListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * The count is taken by building the full checked list, so it costs one pass over all items.
   */
  public final int getCheckedCount() {
    return getCheckedItems().size();
  }

  public final List<String> getCheckedItems() {
    List<String> checkedItems = new ArrayList<String>();
    for (CheckableItemWrapper<String> wrapper : items) {
      if (wrapper.selected) {
        checkedItems.add(wrapper.item);
      }
    }
    return checkedItems;
  }

  /**
   * A null list is ignored and the old rows stay. Otherwise the rows are replaced with new
   * wrappers from wrapAll, and the listener is not told about any change in selection.
   */
  public final void setItems(List<String> items) {
    if (items != null) {
      this.items = CheckableItemWrapper.wrapAll(items);
      notifyDataSetChanged();
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder vh = (ViewHolder) holder;
    CheckableItemWrapper<String> wrapper = getItem(position);
    // A holder is reused across positions, so its action, name and check state are all set again
    // on every bind.
    vh.onClickAction = onClickAction;
    vh.setName(wrapper.item);
    vh.setChecked(wrapper.selected);
  }

  public final CheckableItemWrapper<String> getItem(int index) {
    return items.get(index);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_checkable, parent, false);
    return new ViewHolder(v);
  }

  public static class ViewHolder extends CheckableViewHolder {
    public ViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public final void refresh() {
      // For a row named "A", this sets the description "A is checked, checkbox" or "A is not
      // checked, checkbox".
      if (isChecked()) {
        itemView.setContentDescription(getName() + " is checked, checkbox");
      } else {
        itemView.setContentDescription(getName() + " is not checked, checkbox");
      }
    }
  }

  /**
   * The activity implements this to enable or disable its save button.
   */
  interface OnDataUpdateListener {
    void onSelectionChanged(boolean itemsSelected);
  }
}
