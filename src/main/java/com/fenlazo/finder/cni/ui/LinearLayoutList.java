/*
 * Lays out every row of a ListAdapter inside a plain vertical LinearLayout, with no scrolling or
 * view recycling. setAdapter registers a data observer and builds the rows, and each data change
 * rebuilds all children from scratch. Optional header, empty and footer views and a divider image
 * are inserted around the adapter rows.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class LinearLayoutList extends LinearLayout {
	private ListAdapter adapter;
	private View emptyView, headerView, footerView;
	private Drawable divider;
	/**
	 * -1 marks that no divider resource is set; a resource id takes precedence over the divider
	 * drawable.
	 */
	private int dividerResId = -1;
	/**
	 * One shared params object is reused for every child: full width and content height.
	 */
	private LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				rebuildChildViews();
			}
		});
		rebuildChildViews();
	}

	protected final void rebuildChildViews() {
		// Child order is: header, then the empty view only when the count is 0, then each row
		// followed by its own divider (the last row included), then the footer. For example, two
		// rows with a divider, header and footer give six children.
		removeAllViews();

		int position = 0;
		if (headerView != null) {
			addView(headerView, position, childLayoutParams);
			position++;
		}

		int count = adapter.getCount();
		if (0 == count && emptyView != null) {
			addView(emptyView, position, childLayoutParams);
			position++;
		}

		boolean hasDivider = divider != null || dividerResId != -1;
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter create a new view for each row on every
			// rebuild.
			addView(adapter.getView(i, null, this), position, childLayoutParams);
			position++;
			if (hasDivider) {
				ImageView dividerImage = new ImageView(getContext());
				if (dividerResId != -1) {
					dividerImage.setImageResource(dividerResId);
				} else {
					dividerImage.setImageDrawable(divider);
				}
				dividerImage.setScaleType(ImageView.ScaleType.FIT_XY);
				addView(dividerImage, position, childLayoutParams);
				position++;
			}
		}
		if (footerView != null) {
			addView(footerView, position, childLayoutParams);
		}
	}

	public ListAdapter getAdapter() { return adapter; }
	public void setEmptyView(View emptyView) { this.emptyView = emptyView; }
	public void setDivider(Drawable divider) { this.divider = divider; }
	public void setDivider(int dividerResId) { this.dividerResId = dividerResId; }

	public LinearLayoutList(Context context, AttributeSet attrs) { super(context, attrs); }
}
