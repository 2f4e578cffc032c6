/*
 * Shows the first activation screen for one child and lets the parent either send an activation
 * text to the child's phone or set it up later. The host activity must implement both
 * SparkleSetupConnector and AssetIdFragmentConnector, and onAttach rethrows a failed cast with a
 * readable message. onCreateView wires the two buttons, and onActivityCreated later reads childId
 * and childProfile and fills the texts, so the click handlers and the result callback rely on
 * those fields by then. A send goes from a confirmation dialog to
 * ActivationTextManager.sendActivationText and back through resultCallback, which opens
 * ActivationInstructionActivity on success or hands a message resource to the host.
 */
package com.fenlazo.finder.cni.activation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ActivationTextManager;
import com.fenlazo.finder.cni.api.ResultConverter;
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

public class StartActivationFragment extends CNIFragment {

    private TextView setUpKidPhoneText;
    private TextView footerText;
    private FontedButton positiveButton;
    private FontedButton negativeButton;
    private AssetIdFragmentConnector assetIdConnector;
    /**
     * Package-private and zero until onActivityCreated copies the host's asset id; every handler
     * and callback reads it at run time rather than capturing it.
     */
    long childId;
    /**
     * Host activity cast in onAttach; it receives the success, failure, message and exception
     * calls from this fragment.
     */
    SparkleSetupConnector sparkleSetupConnector;
    /**
     * Loaded once in onActivityCreated and later passed to showActivationTextSent; the click
     * handlers load their own profile instead.
     */
    private ChildProfile childProfile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts run at attach time, so a host missing either interface fails at once
            // instead of at the first click.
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
        View rootView = inflater.inflate(R.layout.sparkle_start_activation_fragment, container, false);
        setUpKidPhoneText = (TextView) rootView.findViewById(R.id.tvSetUpKidPhone);
        footerText = (TextView) rootView.findViewById(R.id.tvActivationFooter);
        positiveButton = (FontedButton) rootView.findViewById(R.id.btnPositive);
        negativeButton = (FontedButton) rootView.findViewById(R.id.btnNegative);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile is reread on every click, and the your_kid string is passed as the
                // default to getDisplayName.
                ChildProfile childProfile = ChildStateController.getChildProfile(getActivity(), childId);
                final String youKid = getResources().getString(R.string.your_kid);

                // One listener serves both dialog buttons and tells them apart by the
                // DialogInterface button constant; it returns true for every button, including any
                // that neither case matches.
                CustomDialogInterface.OnClickListener dialogButtonListener = new CustomDialogInterface.OnClickListener() {
                    @Override
                    public boolean onDialogButton(CustomDialogInterface dialogInterface, int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                ChildProfile childProfile = ChildStateController.getChildProfile(getActivity(), childId);
                                final String youKid = getResources().getString(R.string.your_kid);
                                // The cancel path builds a follow-up dialog naming the child,
                                // whose OK button has no listener.
                                new CustomAlertDialog.Builder(getActivity(), CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                                        .setMessage(R.string.activation_dialog_cancel_press_message,
                                                new Object[]{childProfile.getDisplayName(youKid)})
                                        .setPositiveButton(R.string.ok, null).create();
                                break;

                            case DialogInterface.BUTTON_POSITIVE:
                                //send text
                                String processingText = getResources().getString(R.string.sending_text);
                                ((BaseScreen) getActivity()).showProgressDialog(processingText, null);
                                // A new manager is made for each send; the outcome arrives later
                                // in resultCallback, not as a return value.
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
                // Runs on every click of the positive button, right after the dialog is built and
                // before the user picks a dialog button.
                RegisterLater.register(childId, getActivity());
                ((BaseScreen) getActivity()).analytics.trackView("Start Sparkle Activation Flow (Send Text Dialog)");
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deferring opens RegisterLater for the same child and then reports success to the
                // host.
                startActivity(IntentFactory.createIntent(getActivity(), RegisterLater.class, childId));
                sparkleSetupConnector.showSuccess();
            }
        });

        return rootView;
    }

    /**
     * Shared by every send started from this fragment; it reads childId and childProfile as they
     * stand when the result arrives.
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
                    // a plain failure is reported as a service exception
                    result = ResultCode.SERVICE_EXCEPTION;
                // RESULT_FAILED has no break, so it falls through with the rewritten code and
                // reaches showMessageRes.
                default:
                    // Example: RESULT_FAILED arrives here as SERVICE_EXCEPTION and gets that
                    // code's message resource, while any other non-OK code is converted unchanged.
                    sparkleSetupConnector.showMessageRes(ResultConverter.toMessageResource(result));
                    break;
            }
        }

        @Override
        public void onError(Exception exception) {
            sparkleSetupConnector.onFailure();
            // Exceptions skip the message-resource path and go to the host as they are.
            sparkleSetupConnector.showException(exception);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already run, so assetIdConnector is set; the id is read first because the
        // profile lookup and both texts depend on it.
        childId = assetIdConnector.getAssetId();
        childProfile = ChildStateController.getChildProfile(getActivity(), childId);
        String kidDefaultName = getResources().getString(R.string.your_kid);
        footerText.setText(getString(R.string.activation_footer, childProfile.getDisplayName(kidDefaultName)));
        // The setup line is formatted with two arguments: the client app product name and the
        // child's display name.
        setUpKidPhoneText.setText(getString(R.string.setup_kid_phone, getString(R.string.sparkle_client_product_name_app), childProfile.getDisplayName(kidDefaultName)));
    }
}
