/*
 * Shows the activation-in-progress screen as a frame animation. onCreateView inflates the layout,
 * sets activation_state as the image's background, keeps that background as the animation, and
 * posts animationStarter to the image so the animation is started from the view's message queue.
 */
package com.fenlazo.finder.cni.activation;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.CNIFragment;

public class ActivatingFragment extends CNIFragment {

    private ImageView imageView;
    private AnimationDrawable animation;

    /**
     * Run through imageView.post rather than called directly, so the start happens on the UI
     * thread after the view is attached; it relies on onCreateView setting animation before
     * posting.
     */
    Runnable animationStarter = new Runnable() {
        public void run() {
            animation.start();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.sparkle_activating_fragment, container, false);
        
        imageView = (ImageView) v.findViewById(R.id.activating_image);

        imageView.setBackgroundResource(R.drawable.activation_state);
        animation = (AnimationDrawable) imageView.getBackground();

        imageView.post(animationStarter);
        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
