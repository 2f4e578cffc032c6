/*
 * Picks which child screen to open, starts it and finishes this activity. It tries the inherited
 * itemId first, then the id stored as the last child viewed, and then the first menu holder that
 * has an ACTIVITY item type. If none of these gives a valid child, it reports that no child is
 * available and finishes.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.sidenav.widget.MenuChildLayoutHolder;
import com.fenlazo.util.java.Conf;

public class SetupActivity extends ChildMenuActivity {

	ImageView menuToggleImage;
	LinearLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sidenav_setup);
		container = (LinearLayout) this.findViewById(R.id.container_layout);
		menuToggleImage = (ImageView) container.findViewById(R.id.imageView);
		refreshChildren();
		rootLayout.setMenuToggleImage(menuToggleImage);

		if (Conf.getBooleanOrDefault("ALWAYS_SHOW_SIDENAV", false)) {
			dataStore.setShowSidenavMenu(true);
		}

		// Each checkChildStillValid call that succeeds has already launched the child screen and
		// finished this activity, so later branches only run after a failure.
		if ((itemId == -1) || !checkChildStillValid(itemId)) {
			itemId = dataStore.getLongValue( DataStore.sidenavPrefsName(), "_LAST_CHILD_VIEWED");
			if ((itemId == -1) || !checkChildStillValid(itemId)) {
				// Fall back to the first child that has an activity item
				long foundItemId = -1;
				// If no holder has an ACTIVITY type, foundItemId stays -1, and the check below
				// then falls back to holder 0.
				for (int i=0; i<menuAdapter.getCount(); ++i) { 
					MenuChildLayoutHolder child = menuAdapter.getHolder(i);
					if (child.itemTypes.contains(MenuItemType.ITEM_TYPE.ACTIVITY)) {
						foundItemId = menuAdapter.getHolder(i).assetId;
						break;
					}
				}
				itemId = foundItemId;
				if (!checkChildStillValid(itemId)) {
					ChildStateController.onNoChildAvailable();
					finish();
				}
			}
		}
	}

	/**
	 * Despite its name, this launches the child on success: -1 means holder 0, and the child's
	 * first item type chooses the screen. It returns false when there is no holder or the holder
	 * has no item types.
	 */
	private boolean checkChildStillValid(long checkId) {
		MenuChildLayoutHolder child = null;
		if (checkId != -1) {
			child = menuAdapter.getChildHolder(checkId);
		}
		else {
			child = menuAdapter.getHolder(0);
		}

		if (child != null) {
			if (child.itemTypes.size() != 0) {
				Intent i = IntentFactory.createIntent(this, checkId == -1 ? 
						child.assetId : 
							checkId, 
							child.itemTypes.get(0));
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity in
				// the task and removes anything above it.
				i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("ALIGN_SCROLL_POS_EXTRA", true);
				startActivity(i);
				finish();
				return true;
			} 
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
