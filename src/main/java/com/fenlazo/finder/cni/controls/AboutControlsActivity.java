/*
 * Shows an information screen for one kind of parental control, chosen by an enum value that
 * createIntent places in the launching intent alongside a child id. onCreate looks up the type's
 * title, header array and body array resources. It inflates one row per header, fills placeholders
 * with either the child's display name or the type's configured maximum, and appends the rows to a
 * container. Finally it sets a screen name on an analytics tracker according to the type and fires
 * it.
 */
package com.fenlazo.finder.cni.controls;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import com.fenlazo.finder.cni.util.NavigationLinkUtil;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.java.Conf;

public class AboutControlsActivity extends BaseScreen {

    /**
     * Each constant pairs a title string with parallel header and body string arrays and a
     * maximum. A maximum below zero means bodies receive the child's name; otherwise the number
     * itself is substituted. BLOCKED and ALLOWED read their maxima from configuration when the
     * enum class initializes.
     */
    public static enum ABOUT_CONTROLS_TYPE {
        BLOCKED(R.string.about_blocked, R.array.about_blocked_headers, R.array.about_blocked_bodies, Conf.getInt("MAX_BLOCKED_CONTACTS")),
        PURCHASE_LIMITS(R.string.about_purchase_limits, R.array.about_purchase_limits_headers, R.array.about_purchase_limits_bodies, -1),
        DATA_LIMITS(R.string.about_data_limits, R.array.about_data_limits_headers, R.array.about_data_limits_bodies, -1),
        WIFI_ALERTS(R.string.about_wifi_alerts_title, R.array.about_wifi_alerts_headers, R.array.about_wifi_alerts_bodies, -1),
        TEXT_LIMITS(R.string.about_text_limits, R.array.about_text_limits_headers, R.array.about_text_limits_bodies, -1),
        LOCKS(R.string.about_locks, R.array.about_locks_headers, R.array.about_locks_bodies, -1),
        ALLOWED(R.string.about_allowed, R.array.about_allowed_headers, R.array.about_allowed_bodies, Conf.getInt("MAX_ALLOWED_CONTACTS"));

        private int titleRes;
        private int headerRes;
        private int bodyRes;
        private int max;

        private ABOUT_CONTROLS_TYPE(int titleRes, int headerRes, int bodyRes, int max) {
            this.titleRes = titleRes;
            this.headerRes = headerRes;
            this.bodyRes = bodyRes;
            this.max = max;
        }

        public final int getTitleRes() {
            return titleRes;
        }

        public final int getHeaderRes() {
            return headerRes;
        }

        public final int getBodyRes() {
            return bodyRes;
        }

        public final int getMax() {
            return max;
        }

    }

    private LinearLayout textContainer;

    private ABOUT_CONTROLS_TYPE type;

    private long childId;

    private Trackers.ControlsAboutViewedTracker viewTracker;

    public static Intent createIntent(Context context, ABOUT_CONTROLS_TYPE type, long childId) {
        Intent intent = IntentFactory.createIntent(context, AboutControlsActivity.class, childId);
        // Enums are Serializable, so the constant travels as an extra and onCreate reads it back
        // through getExtras().get under this same key.
        intent.putExtra("ABOUT_CONTROLS_EXTRA", type);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        childId = IntentFactory.getAssetId(getIntent());

        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null) {
            // If the extra is absent, type stays null and no rows are built, but the tracker below
            // is still fired without a screen name being set.
            type = (ABOUT_CONTROLS_TYPE) getIntent().getExtras().get("ABOUT_CONTROLS_EXTRA");
        }

        if(type != null) {
            // Set the title
            TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
            Spanned title = Html.fromHtml(getString(type.getTitleRes()));
            titleBar.setTitle(title);
            setTitle(title);

            textContainer = (LinearLayout) findViewById(R.id.about_text_container);

            Resources res = getResources();
            String[] headers = res.getStringArray(type.getHeaderRes());
            String[] bodies = res.getStringArray(type.getBodyRes());

            LayoutInflater inflater = LayoutInflater.from(this);

            // Get the name of the child for html replacement
            String childName = "";
            // A negative child id leaves the name empty, so name placeholders are replaced with
            // nothing.
            if(childId >= 0) {
                ChildProfile profile = ChildStateController.getChildProfile(this, childId);
                childName = profile.getDisplayName();
            }

            // The loop is driven by the header count, so the body array needs at least as many
            // entries; index i pairs header i with body i.
            for(int i = 0; i < headers.length; ++i) {
                View itemView = inflater.inflate(R.layout.about_item, textContainer, false);
                TextView header = (TextView) itemView.findViewById(R.id.header_text);
                TextView body = (TextView) itemView.findViewById(R.id.body_text);

                // Headers optional, set according to availability
                if(headers[i] == null || headers[i].length() == 0) {
                    header.setVisibility(View.GONE);
                }
                else {
                    // Headers only take a plain %s placeholder, and it is always filled with the
                    // child's name, whatever the type's maximum.
                    headers[i] = headers[i].replaceAll("%s", childName);
                    header.setText(Html.fromHtml(headers[i]));
                    header.setVisibility(View.VISIBLE);
                }

                // Bodies optional, set according to availability
                if(bodies[i] == null || bodies[i].length() == 0) {
                    body.setVisibility(View.GONE);
                }
                else {
                    if(type.getMax() < 0) {
                        // The pattern also matches positional forms, so a body such as "%1$s can
                        // call you" has "%1$s" replaced by the child's name just as "%s" would be.
                        bodies[i] = bodies[i].replaceAll("%([\\d$]*)?s", childName);
                    }
                    else {
                        // For the contact-list types, only plain %s is replaced, and the maximum
                        // is used as text: with a maximum of 20, "up to %s numbers" becomes "up to
                        // 20 numbers".
                        bodies[i] = bodies[i].replaceAll("%s", type.getMax() + "");
                    }
                    body.setText(Html.fromHtml(bodies[i]));
                    NavigationLinkUtil.applyLinks(this, body);
                    body.setVisibility(View.VISIBLE);
                }

                textContainer.addView(itemView);
            }
        }

        viewTracker = AmplitudeTrackerFactory.getInstance().getControlsAboutViewedTracker();
        if (type != null) {
            // TEXT_LIMITS has no case and falls to default, so its screen name is left as the
            // tracker already had it.
            switch (type) {
                case BLOCKED:
                    viewTracker.screenName = "about_blocked_numbers";
                    break;
                case PURCHASE_LIMITS:
                    viewTracker.screenName = "about_purchase_limits";
                    break;
                case DATA_LIMITS:
                    viewTracker.screenName = "about_data_limits";
                    break;
                case WIFI_ALERTS:
                    viewTracker.screenName = "about_wifi_reminders";
                    break;
                case LOCKS:
                    viewTracker.screenName = "about_time_restrictions";
                    break;
                case ALLOWED:
                    viewTracker.screenName = "about_allowed_numbers";
                    break;
                default:
                    break;
            }
        }
        viewTracker.track();
    }

}
