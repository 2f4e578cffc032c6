/*
 * Reads the Optimizely live variable WelcomeCarousel, whose default is AlwaysShow, to decide
 * whether the welcome carousel is always or never shown.
 */
package com.fenlazo.finder.cni.util.optimizely;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.optimizely.Variable.LiveVariable;

public class OptimizelyLiveVariableUtils {

    private static final LiveVariable<String> welcomeCarouselVariable = com.optimizely.Optimizely.getVariable("WelcomeCarousel", "AlwaysShow");

    /**
     * Both checks return false unless the build's carrier is ATT, and a value other than
     * AlwaysShow or NeverShow makes both false too.
     */
    public static boolean shouldAlwaysShowCarousel() {
        return FeatureSettings.CARRIER == Carrier.ATT
                && "AlwaysShow".equals(welcomeCarouselVariable.getValue());
    }

    public static boolean shouldNeverShowCarousel() {
        return FeatureSettings.CARRIER == Carrier.ATT
                && "NeverShow".equals(welcomeCarouselVariable.getValue());
    }
}
