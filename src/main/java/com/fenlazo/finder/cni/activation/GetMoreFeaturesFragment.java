package com.fenlazo.finder.cni.activation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.util.AssetIdFragmentConnector;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.util.android.FenlaZoApplication;

/**
 * Feature page for one child. Which layout shows depends on the child's state and, when
 * unactivated or activating, on whether Sparkle support is known.
 */
public class GetMoreFeaturesFragment extends CNIFragment {

    View rootView;

    /**
     * button for showing how to setup on child's phone
     */
    FontedButton showHowButton;

    /**
     * Main view layout showing the parent what other features they can get on the phone (e.g. Contact Names, App Usage)
     */
    RelativeLayout mainLayout;

    /**
     * Layout shown in the tamper state.
     */
    RelativeLayout tamperLayout;

    /**
     * Layout shown when activation timed out.
     */
    RelativeLayout tryAgainLayout;

    /**
     * Secondary header, shown while activating or when the device is unsupported.
     */
    LinearLayout secondaryHeaderLayout;

    /**
     * Layout shown while activating.
     */
    LinearLayout loadingLayout;

    /**
     * Layout containing the supported devices link, shown when the device is unsupported.
     */
    LinearLayout deviceDialogLayout;

    /**
     * Feature descriptions in the Main Layout.
     */
    FontedTextView contactNamesText;
    FontedTextView appUsageText;
    FontedTextView phoneLocksText;

    FontedTextView deviceDialogText;

    /**
     * Text naming the client product while setup is pending.
     */
    FontedTextView pendingText;

    /**
     * Text made clickable for starting activation from this screen.
     */
    FontedTextView pendingButton;

    FontedTextView continueUnsupportedText;

    FontedTextView notAvailableText;

    FontedTextView tryAgainHeader;

    /**
     * Header of the tamper state.
     */
    FontedTextView tamperHeader;

    FontedTextView tamperText;

    /**
     * Bottom view, hidden or made invisible depending on the state.
     */
    View stretchBottomView;

    /**
     * Profile of the current child.
     */
    ChildProfile childProfile;

    /**
     * Callback object for talking to the hosting activity.
     */
    private SparkleSetupConnector sparkleConnector;

    /**
     * Callback object for talking to the hosting activity.
     */
    private AssetIdFragmentConnector assetIdConnector;

    /**
     * Asset id of the current child.
     */
    private long childId;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement both SparkleSetupConnector and
        // AssetIdFragmentConnector. A cast failure is rethrown with a message naming the activity.
        try {
            sparkleConnector = (SparkleSetupConnector) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity + " must implement SparkleSetupConnector");
        }

        try {
            assetIdConnector = (AssetIdFragmentConnector) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(
                    activity + " must implement AssetIdFragmentConnector");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.get_more_features_fragment, container, false);

        showHowButton = (FontedButton) rootView.findViewById(R.id.show_how_btn);
        showHowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = IntentFactory.createIntent(GetMoreFeaturesFragment.this.getActivity(), StartActivationActivity.class, childId);
                startActivity(startIntent);
            }
        });

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.more_features_main_layout);
        tamperLayout = (RelativeLayout) rootView.findViewById(R.id.features_tamper_layout);
        tryAgainLayout = (RelativeLayout) rootView.findViewById(R.id.features_try_again_layout);
        secondaryHeaderLayout = (LinearLayout) rootView.findViewById(R.id.features_secondary_header);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.features_loading);
        deviceDialogLayout = (LinearLayout) rootView.findViewById(R.id.features_device_dialog_layout);
        stretchBottomView = rootView.findViewById(R.id.get_more_stretch_bottom);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // assetIdConnector is set in onAttach, which runs before this. childId stays 0 until this
        // line, and the click handlers read it from then on.
        childId = assetIdConnector.getAssetId();
        childProfile = ChildStateController.getChildProfile(getActivity(), childId);

        // These lookups use rootView, so onCreateView must have run first.
        contactNamesText = (FontedTextView) rootView.findViewById(R.id.info_contact_names);
        appUsageText = (FontedTextView) rootView.findViewById(R.id.info_app_usage);
        phoneLocksText = (FontedTextView) rootView.findViewById(R.id.info_phone_locks);

        deviceDialogText = (FontedTextView) rootView.findViewById(R.id.features_device_dialog_text);

        pendingText = (FontedTextView) rootView.findViewById(R.id.get_more_pending_text);
        pendingButton = (FontedTextView) rootView.findViewById(R.id.pending_button);
        continueUnsupportedText = (FontedTextView) rootView.findViewById(R.id.continue_unsupported);

        notAvailableText = (FontedTextView) rootView.findViewById(R.id.not_available_for_text);

        tryAgainHeader = (FontedTextView) rootView.findViewById(R.id.try_again_header);

        tamperHeader = (FontedTextView) rootView.findViewById(R.id.tamper_header);
        tamperText = (FontedTextView) rootView.findViewById(R.id.tamper_text);

        // Fill in the Dynamic text.
        //
        contactNamesText.setText(getString(R.string.info_contact_names, childProfile.getDisplayName()));
        appUsageText.setText(getString(R.string.info_app_usage, childProfile.getDisplayName()));
        phoneLocksText.setText(getString(R.string.info_phone_locks, childProfile.getDisplayName()));

        deviceDialogText.setText(getString(R.string.get_more_device_dialog_text,
                getString(R.string.product_name), childProfile.getDisplayName()));

        pendingText.setText(getString(R.string.get_more_pending_text,
                getString(R.string.sparkle_client_product_name)));

        continueUnsupportedText.setText(getString(R.string.get_more_continue_unsupported_text,
                childProfile.getDisplayName()));

        tryAgainHeader.setText(getString(R.string.try_again_header,
                getString(R.string.sparkle_client_product_name), childProfile.getDisplayName()));

        tamperHeader.setText(getString(R.string.features_tamper_header,
                getString(R.string.sparkle_client_product_name), childProfile.getDisplayName()));

        tamperText.setText(getString(R.string.features_tamper_text,
                getString(R.string.sparkle_client_product_name), childProfile.getDisplayName()));

        // One span instance serves all three link texts. Its onClick tells them apart by the
        // widget's view id.
        MoreFeaturesClickableSpan senderSpan = new MoreFeaturesClickableSpan();

        // Make the link texts clickable; their visibility depends on the state.
        //
        applyClickableSpan(deviceDialogText, senderSpan, 18);
        applyClickableSpan(pendingButton, senderSpan, pendingButton.getText().length());
        applyClickableSpan(continueUnsupportedText, senderSpan, 37);

        // Control layout based on the state.
        //
        switch (childProfile.getState()) {

            // The analytics calls in this branch cast the host to MenuActivity, so the host must
            // be one.
            case STATE_UNACTIVATED:
                showUnactivatedLayout();

                // isSparkleSupported is a Boolean where null means unknown. The null check must
                // come before the unboxing below, or that unboxing throws NullPointerException.
                if (childProfile.isSparkleSupported() == null) {
                    ((MenuActivity) getActivity()).analytics.trackView("Get More Features (Unknown)");
                    showNotAvailableText();
                } else {
                    if (!childProfile.isSparkleSupported()) {
                        ((MenuActivity) getActivity()).analytics.trackView("Get More Features (Unsupported)");

                        // Unsupported: show the secondary header, the device dialog link and the continue link,
                        // and hide the stretch bottom view.
                        //
                        secondaryHeaderLayout.setVisibility(View.VISIBLE);
                        deviceDialogLayout.setVisibility(View.VISIBLE);
                        continueUnsupportedText.setVisibility(View.VISIBLE);
                        stretchBottomView.setVisibility(View.GONE);

                        // Hide the show how button...
                        showHowButton.setVisibility(View.GONE);
                    } else {
                        ((MenuActivity) getActivity()).analytics.trackView("Get More Features (Supported)");
                        // Default state. Do nothing out of ordinary here.
                    }
                }
                break;

            // Activating reuses the unactivated layout, then swaps the show-how button for the
            // loading layout.
            case STATE_ACTIVATING:
                showUnactivatedLayout();

                // Show the secondary header and the loading layout.
                secondaryHeaderLayout.setVisibility(View.VISIBLE);

                loadingLayout.setVisibility(View.VISIBLE);
                showHowButton.setVisibility(View.GONE);

                stretchBottomView.setVisibility(View.GONE);

                // Support is still unknown.
                //
                if (childProfile.isSparkleSupported() == null) {
                    showNotAvailableText();
                }

                break;

            case STATE_ACTIVATING_TIMEOUT:
                mainLayout.setVisibility(View.GONE);
                tryAgainLayout.setVisibility(View.VISIBLE);
                tamperLayout.setVisibility(View.GONE);

                // INVISIBLE keeps the bottom view's space in timeout and tamper, whereas the
                // unsupported and activating cases remove it with GONE.
                stretchBottomView.setVisibility(View.INVISIBLE);
                showHowButton.setVisibility(View.VISIBLE);

                break;

            case STATE_TAMPER:
                mainLayout.setVisibility(View.GONE);
                tryAgainLayout.setVisibility(View.GONE);
                tamperLayout.setVisibility(View.VISIBLE);

                stretchBottomView.setVisibility(View.INVISIBLE);
                showHowButton.setVisibility(View.VISIBLE);

                break;
        }
        
    }

    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);
    }
    

    /**
     * Handles clicks on the link texts: shows the supported devices or starts activation.
     */
    class MoreFeaturesClickableSpan extends ClickableSpan {
        /**
         * Ids other than the three link views fall through the switch and do nothing.
         */
        @Override
        public void onClick(View widget) {
            switch (widget.getId()) {
                case R.id.features_device_dialog_text:

                    String deviceText = GetMoreFeaturesFragment.this.getString(R.string.all_android);
                    deviceText = deviceText.concat("\n" + GetMoreFeaturesFragment.this.getString(R.string.lg_accolade) + "\n");
                    deviceText = deviceText.concat(GetMoreFeaturesFragment.this.getString(R.string.lg_cosmos) + "\n");
                    deviceText = deviceText.concat(GetMoreFeaturesFragment.this.getString(R.string.samsung_convoy) + "\n");
                    deviceText = deviceText.concat(GetMoreFeaturesFragment.this.getString(R.string.samsung_intensity_ii) + "\n");
                    deviceText = deviceText.concat(GetMoreFeaturesFragment.this.getString(R.string.samsung_gusto));

                    new CustomAlertDialog.Builder(GetMoreFeaturesFragment.this.getActivity(), CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                            .setTitle(R.string.supported_devices)
                            .setMessage(deviceText)
                            .setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null)
                            .create();
                    break;

                // Both links start activation the same way the show-how button does, using the
                // childId read in onActivityCreated.
                case R.id.pending_button:
                case R.id.continue_unsupported:
                    Intent startIntent = IntentFactory.createIntent(GetMoreFeaturesFragment.this.getActivity(), StartActivationActivity.class, childId);
                    GetMoreFeaturesFragment.this.startActivity(startIntent);
                    break;
            }
        }
    }

    /**
     * Turns the given number of characters before the last character of the view's text into a link
     * (one less if the text is exactly that long), using the hyperlink color selector.
     *
     * @param view text view to change
     * @param span span handling the click
     * @param linkLength number of characters to link
     */
    private static void applyClickableSpan(TextView view, ClickableSpan span, int linkLength) {
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder sber = new SpannableStringBuilder(view.getText());

        // Example: a 30-character text with linkLength 18 gets the span [11, 29). linkLength must
        // not exceed the text length, and the text must not be empty, or setSpan gets a negative
        // or inverted range and throws.
        if (sber.length() == linkLength) {
            linkLength--;
        }

        // INCLUSIVE_INCLUSIVE lets text inserted at either edge of the link become part of it.
        sber.setSpan(span, sber.length() - linkLength - 1, sber.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        /**
         * Apply the hyperlink color state list to the links.
         */
        view.setLinkTextColor(ContextCompat.getColorStateList(FenlaZoApplication.getContext(), R.color.hyperlink_selector));
        // A transparent highlight stops a coloured box from showing behind the link while it is
        // pressed.
        view.setHighlightColor(Color.TRANSPARENT);

        // The builder is set as the text so the span stays attached.
        view.setText(sber);
    }

    /**
     * Shows the main layout and the show how button.
     */
    private void showUnactivatedLayout() {
        mainLayout.setVisibility(View.VISIBLE);
        tryAgainLayout.setVisibility(View.GONE);
        tamperLayout.setVisibility(View.GONE);

        stretchBottomView.setVisibility(View.INVISIBLE);
        showHowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the "not available" text, used while support for the device is unknown.
     */
    private void showNotAvailableText() {
        notAvailableText.setVisibility(View.VISIBLE);
    }
}
