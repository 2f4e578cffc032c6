/*
 * Shows the activation timeout screen with a fixed indicator image and a Try Again button.
 * onAttach casts the host context to SparkleSetupConnector and keeps it, and a button click then
 * calls its retryActivation.
 */
package com.fenlazo.finder.cni.activation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.FontedButton;

public class ActivatingTimeoutFragment extends CNIFragment {

    public static interface ActivatingTimeoutFragmentListener {
    }

    private SparkleSetupConnector connector;
    private FontedButton tryAgainButton;
    private ImageView indicatorImage;

    public ActivatingTimeoutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.sparkle_timeout_fragment, container, false);
        tryAgainButton = (FontedButton) root.findViewById(R.id.btnTryAgain);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the call if the button is clicked before onAttach has stored a connector.
                if (null != connector) {
                    connector.retryActivation();
                }
            }
        });
        indicatorImage = (ImageView) root.findViewById(R.id.activating_image);
        indicatorImage.setImageResource(R.drawable.activation_indicator_10);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The catch only rethrows with a message naming the context, so a host without
            // SparkleSetupConnector fails as soon as the fragment attaches, not at the first
            // click.
            connector = (SparkleSetupConnector) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context + " must implement SparkleSetupConnector");
        }
    }

}
