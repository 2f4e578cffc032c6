/*
 * Shared helpers for the location screen tests. All of them read dialogs from Robolectric's record
 * of the latest dialog, so each call acts on whatever dialog opened last. assertShowsError
 * compares a dialog's title and message with string resources. clickRow lays out a list dialog's
 * RecyclerView so its rows exist before one is clicked. tapMap turns a Point into screen pixels
 * through the map's own projection and sends a down and an up touch there.
 */
package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.map.MapFragment;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import unnamed.LatLng;
import unnamed.MapHandle;
import unnamed.Point;

/**
 * What the location screen tests share: the error dialog, list dialogs and taps on the map.
 */
final class LocationScreens {
    /** Sam's last position in the seed, by the seeded place School. */
    static final Point SAM_FIX = new Point(-87.6268, 41.8915);

    private LocationScreens() {
    }

    static void assertShowsError(Activity screen, int message) {
        // The cast assumes the latest dialog is a CustomAlertDialog.
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.default_error_title), dialog.title.getText().toString());
        assertEquals(screen.getString(message), dialog.message.getText().toString());
    }

    /** Clicks a row of the latest list dialog. */
    static CustomAlertDialog clickRow(int position) {
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // A RecyclerView creates view holders only when it is laid out; a fixed 480 by 2000 layout
        // makes every row that fits in that height exist, so the lookup below finds it.
        dialog.recyclerView.measure(0, 0);
        dialog.recyclerView.layout(0, 0, 480, 2000);
        dialog.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return dialog;
    }

    /** Taps the screen's map where the point is, as a finger on a marker there would. */
    static void tapMap(Activity screen, Point point) throws Exception {
        MapFragment fragment = (MapFragment) ((LocateActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map);
        // The map handle sits in a private field named map and is read by reflection, so renaming
        // that field breaks every map tap.
        Field map = MapFragment.class.getDeclaredField("map");
        map.setAccessible(true);
        // Point keeps longitude as x and latitude as y, while LatLng takes latitude first, hence
        // the swap.
        PointF at = ((MapHandle) map.get(fragment)).getProjection().toScreenLocation(new LatLng(point.getY(), point.getX()));
        View view = fragment.getView();
        // A down and an up at the same pixel make a tap at the marker's screen position.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }
}
