package com.fenlazo.finder.cni.onboarding.props;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.onboarding.DaggerOnboardingComponent;
import com.fenlazo.finder.cni.onboarding.OnboardingComponent;
import com.fenlazo.finder.cni.routing.routers.onboarding.OnboardingPropRouter;
import com.fenlazo.finder.cni.util.Dialogs;

import dagger.internal.Preconditions;

/**
 * Base activity class for introducing Finder features (props).
 */

public abstract class PropBaseActivity extends Dialogs {
    /**
     * Image at the top for the prop.
     */
    @BindView(R.id.prop_image)
    protected ImageView centerImage;

    /**
     * Main title text.
     */
    @BindView(R.id.prop_title)
    protected TextView titleText;

    /**
     * Body text below the title.
     */
    @BindView(R.id.prop_body)
    protected TextView bodyText;

    /**
     * Button to go to next screen.
     */
    @BindView(R.id.prop_next_button)
    protected Button nextButton;

    /**
     * The relevant onboarding component.
     */
    protected OnboardingComponent component;

    /**
     * The relevant interaction router.
     */
    protected OnboardingPropRouter router;

    /**
     * Create and set a router instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the component and router exist, because subclasses fill the
        // views in showSuccess.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_prop_base);

        DaggerOnboardingComponent.Builder builder = DaggerOnboardingComponent.builder();
        // The onboarding component depends on the application component and cannot be built
        // without it.
        builder.applicationComponent = Preconditions.checkNotNull(getApplicationComponent());
        if (builder.applicationComponent == null) {
            throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
        }
        component = builder.build();
        // Injection runs before showSuccess and createRouter, so subclasses can rely on injected
        // members in both.
        component.inject(this);

        // The router does not exist yet at this point, so subclasses must not use it in
        // showSuccess.
        showSuccess();

        // createRouter reads component, so this call must stay after the component is built. The
        // click handlers use router.
        router = createRouter();
    }

    /**
     * @return the type of router to perform navigation.
     */
    protected abstract OnboardingPropRouter createRouter();

    /**
     * Implemented by subclass to bind data.
     */
    protected abstract void showSuccess();

    /**
     * Go to next onboarding screen.
     */
    @OnClick(R.id.prop_next_button)
    protected void goToSetScreen() {
        // The router is given this activity to navigate from.
        router.route(this);
    }

    @OnClick(R.id.skip_prop_button)
    protected void skipSetScreen() {
        router.start(this);
    }

    /**
     * Info button clicked
     */
    @OnClick(R.id.prop_info_button)
    protected abstract void infoClicked();

    /**
     * Finish() when request 502 comes back with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only for request 502 with RESULT_OK. Any other result leaves it open.
        if (requestCode == 502 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
