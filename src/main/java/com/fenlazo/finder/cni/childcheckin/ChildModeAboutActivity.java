/*
 * Shows the layout that explains how check-in works. Both Done and Back return to
 * ChildModeHomeActivity with a notification string in EXTRA_READY_TO_GO, which the home screen
 * shows briefly.
 */
package com.fenlazo.finder.cni.childcheckin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.util.BaseScreen;

public class ChildModeAboutActivity extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.childmode_how_works);
    }

    @Override
    public void onBackPressed() {
        onDoneSelected(null);
    }

    public void onDoneSelected(View view) {
        Intent i = new Intent(this, ChildModeHomeActivity.class);
        i.putExtra("EXTRA_READY_TO_GO", this.getResources()
                .getString(R.string.childmode_notification_how_works));
        // CLEAR_TOP reuses a home screen already in the task by closing the activities above it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(i);
    }
}
