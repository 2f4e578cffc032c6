/*
 * Screen that reuses the about layout to explain the lock override for one child. It reads the
 * asset id from the intent and records it as the screen's required asset. It then titles the bar,
 * looks the child up through ChildStateController, and inflates one header and body item into the
 * about container, with the child's name filled into the description.
 */
package com.fenlazo.finder.cni.controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;

/**
 * Explains the lock override for the child whose asset id the intent carries: what the child may
 * do and that the parent is told when it happens.
 */
public class LockScreenInfo extends BaseScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        long childId = IntentFactory.getAssetId(getIntent());
        // Kept in BaseScreen's requiredAssetId and also used for the profile lookup below.
        requiredAssetId = childId;

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setTitle(getString(R.string.lock_screen_override));

        // Without a cached profile the name is left empty.
        String childName = "";
        // The lookup uses this screen as the context and the same id from the intent.
        ChildProfile profile = ChildStateController.getChildProfile(this, childId);
        if (profile != null) {
            childName = profile.getDisplayName();
        }

        LinearLayout textContainer = (LinearLayout) findViewById(R.id.about_text_container);
        // attachToRoot is false, so the item gets the container's layout params but is added only
        // by the addView below.
        View itemView = LayoutInflater.from(this).inflate(R.layout.about_item, textContainer, false);
        TextView header = (TextView) itemView.findViewById(R.id.header_text);
        TextView body = (TextView) itemView.findViewById(R.id.body_text);
        header.setText(R.string.lock_screen_override_dialog_title_text);
        // The child's name is the format argument of the description string, so an unknown child
        // yields the text with an empty name.
        body.setText(getString(R.string.allow_child_overrides_description, childName));
        textContainer.addView(itemView);
    }
}
