/*
 * Shows an about screen whose title comes from a string resource id passed in the intent. It then
 * adds one inflated header and body row for each entry of two parallel string-array resources,
 * with the app's version name formatted into the first body. Back just finishes the screen, and
 * touches are left unconsumed.
 */
package com.fenlazo.finder.cni.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.util.android.MiscUtil;

public class About extends Dialogs {
    private static int launchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        // The extra holds a string resource id, not text; without it the default about title is
        // used.
        final String suppliedTitle = getString(getIntent().getIntExtra("About.EXTRA_TITLE_RESID", R.string.about));
        titleBar.setTitleAndSubtitle(suppliedTitle, null);

        LinearLayout textContainer = (LinearLayout) findViewById(R.id.about_text_container);

        Resources res = getResources();
        String[] abt_heads = res.getStringArray(R.array.about_headers);
        String[] abt_bodys = res.getStringArray(R.array.about_bodies);
        // Needs a non-empty bodies array whose first entry carries a format placeholder for the
        // version name.
        abt_bodys[0] = String.format(abt_bodys[0], MiscUtil.getVersionName(this));

        LayoutInflater inflater = LayoutInflater.from(About.this);
        // Bodies are read at the header index, so the bodies array must be at least as long as the
        // headers array.
        for (int i = 0; i < abt_heads.length; i++) {
            View v = inflater.inflate(R.layout.about_item, textContainer, false);
            TextView tv = (TextView)v.findViewById(R.id.header_text);
            TextView btv = (TextView)v.findViewById(R.id.body_text);
            if(abt_heads[i] != null && abt_heads[i].length() != 0) {
                tv.setText(abt_heads[i]);
            }
            if(abt_bodys[i] != null && abt_bodys[i].length() != 0) {
                btv.setText(abt_bodys[i]);
            }
            textContainer.addView(v);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling the superclass, so this activity never consumes a touch
        // itself.
        return false;
    }
}
