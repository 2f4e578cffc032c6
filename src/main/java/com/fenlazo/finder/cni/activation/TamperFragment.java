/*
 * Shows a tamper screen for one child that reuses the activation flow: a title supplied by the
 * host, a subtitle and footer naming the child, a button that sends an activation text and one
 * that defers setup. The host activity must implement SparkleSetupConnector and
 * AssetIdFragmentConnector, and onAttach checks both. onCreateView wires the buttons, and
 * onActivityCreated then reads childId and childProfile and fills the texts, which the click
 * handlers and resultCallback rely on. On RESULT_OK the callback opens
 * ActivationInstructionActivity; for other codes and for exceptions it only calls the host's
 * onFailure.
 */
package com.fenlazo.finder.cni.activation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ActivationTextManager;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.AssetIdFragmentConnector;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

public class TamperFragment extends CNIFragment {

    private TextView setUpKidPhoneText;
    private TextView footerText;
    /**
     * Subtitle view found only on this screen, filled with the product name and the child's name.
     */
    private TextView subtitleText;
    private FontedButton positiveButton;
    private FontedButton negativeButton;
    private AssetIdFragmentConnector assetIdConnector;
    /**
     * Package-private and zero until onActivityCreated copies the host's asset id; the handlers
     * and callback read it at run time.
     */
    long childId;
    SparkleSetupConnector sparkleSetupConnector;
    /**
     * Loaded once in onActivityCreated and used for the texts and for showActivationTextSent.
     */
    private ChildProfile childProfile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts run at attach time, so a host missing either interface fails immediately.
            sparkleSetupConnector = (SparkleSetupConnector) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement SparkleSetupConnector");
        }
        try {
            assetIdConnector = (AssetIdFragmentConnector) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement AssetIdFragmentConnector");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tamper_fragment, container, false);
        setUpKidPhoneText = (TextView) rootView.findViewById(R.id.tvSetUpKidPhone);
        footerText = (TextView) rootView.findViewById(R.id.tvActivationFooter);
        subtitleText = (TextView) rootView.findViewById(R.id.tamper_title_subtext);
        positiveButton = (FontedButton) rootView.findViewById(R.id.btnPositive);
        negativeButton = (FontedButton) rootView.findViewById(R.id.btnNegative);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile is reread on each click, and the your_kid string is passed as the
                // display name default.
                ChildProfile childProfile = ChildStateController.getChildProfile(getActivity(), childId);
                final String youKid = getResources().getString(R.string.your_kid);

                // A single listener handles both dialog buttons by their DialogInterface constant
                // and returns true for every button.
                CustomDialogInterface.OnClickListener dialogButtonListener = new CustomDialogInterface.OnClickListener() {
                    @Override
                    public boolean onDialogButton(CustomDialogInterface dialogInterface, int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                ChildProfile childProfile = ChildStateController.getChildProfile(getActivity(), childId);
                                final String youKid = getResources().getString(R.string.your_kid);
                                // The cancel path builds a follow-up dialog naming the child, with
                                // an OK button that has no listener.
                                new CustomAlertDialog.Builder(getActivity(), CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                                        .setMessage(R.string.activation_dialog_cancel_press_message,
                                                new Object[]{childProfile.getDisplayName(youKid)})
                                        .setPositiveButton(R.string.ok, null).create();
                                break;

                            case DialogInterface.BUTTON_POSITIVE:
                                //send text
                                String processingText = getResources().getString(R.string.sending_text);
                                ((BaseScreen) getActivity()).showProgressDialog(processingText, null);
                                // A new manager is made for each send; its result comes back
                                // through resultCallback.
                                ActivationTextManager activationTextManager = new ActivationTextManager();
                                activationTextManager.sendActivationText(resultCallback, childId);
                                break;
                        }
                        return true;
                    }
                };

                new CustomAlertDialog.Builder(getActivity(), CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                        .setMessage(R.string.activation_dialog_message, new Object[]{childProfile.getDisplayName(youKid)})
                        .setPositiveButton(R.string.send, dialogButtonListener)
                        .setNegativeButton(R.string.literal_cancel, dialogButtonListener).create();
                // Runs on every positive click, right after the dialog is built, whichever dialog
                // button the user later picks.
                RegisterLater.register(childId, getActivity());
                ((BaseScreen) getActivity()).analytics.trackView("Start Sparkle Activation Flow (Send Text Dialog)");
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deferring opens RegisterLater for this child and then reports success to the
                // host.
                startActivity(IntentFactory.createIntent(getActivity(), RegisterLater.class, childId));
                sparkleSetupConnector.showSuccess();
            }
        });

        return rootView;
    }

    /**
     * Reads childId and childProfile when the result arrives, so both must be set by
     * onActivityCreated before any send.
     */
    Callback<ResultCode> resultCallback = new Callback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode result) {
            // Called before the switch for every result code, RESULT_OK included.
            sparkleSetupConnector.onFailure();

            switch (result) {
                case RESULT_OK:
                    // Example: on RESULT_OK the sent notice is shown with false as its second
                    // argument, then ActivationInstructionActivity starts for the same childId.
                    ActivationTextManager.showActivationTextSent(getActivity(), false, childProfile);
                    Intent intent = IntentFactory.createIntent(getActivity(), ActivationInstructionActivity.class, childId);
                    startActivity(intent);
                    break;
                case RESULT_FAILED:
                    result = ResultCode.SERVICE_EXCEPTION;
                default:
                    break;
            }
        }
        @Override
        public void onError(Exception exception) {
            // Exceptions are not passed to the host's showException here; only onFailure is
            // called.
            sparkleSetupConnector.onFailure();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the profile lookup, because the lookup and every text depend on the id.
        childId = assetIdConnector.getAssetId();
        childProfile = ChildStateController.getChildProfile(getActivity(), childId);
        // The title text comes from the host via getTamperedMessage, not from a string resource.
        String motionSensorTitle = sparkleSetupConnector.getTamperedMessage();
        setUpKidPhoneText.setText(motionSensorTitle);

        // The activity is attached by the time onActivityCreated runs, so its resources are
        // available for the strings below.
        Activity activity = getActivity();
        Resources resources = activity.getResources();

        String kidDefaultName = resources.getString(R.string.your_kid);
        // Computed once and used in both the footer and the subtitle, so the two always show the
        // same name.
        String childName = childProfile.getDisplayName(kidDefaultName);
        footerText.setText(getString(R.string.activation_footer, childName));
        // Formatted with sparkle_client_product_name, while the start screen uses
        // sparkle_client_product_name_app.
        String message = resources.getString(R.string.tamper_fragment_title_subtext,
                resources.getString(R.string.sparkle_client_product_name), childName);
        subtitleText.setText(message);
    }
}
