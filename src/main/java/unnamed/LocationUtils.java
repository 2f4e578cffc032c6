/*
 * Decides whether a new device fix should replace the current best one by weighing its age against
 * its accuracy. It also registers listeners with the LocationManager at a fixed minimum interval
 * and no minimum distance.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Helpers for the device location: ranks fixes and registers for updates.
 */
public class LocationUtils {

    /**
     * A fix older or newer than this by more is ranked by its time alone.
     */
    private static final long SIGNIFICANT_TIME_MS = 2 * 60 * 1000L;

    /**
     * A fix less accurate than the current one by more than this many meters is not better.
     */
    private static final float SIGNIFICANT_ACCURACY_M = 200f;

    /**
     * Shortest time between updates, in milliseconds.
     */
    private static final long MIN_UPDATE_TIME_MS = 1000L;

    /**
     * Tells whether location is a better fix than currentBest. No location is never better; any
     * location is better than none. A fix more than two minutes newer wins and one more than two
     * minutes older loses; otherwise a more accurate fix wins, and so does a newer one that is as
     * accurate, or at most 200 m less accurate and from the same provider.
     */
    public static boolean isBetter(Location location, Location currentBest) {
        if (location == null) {
            return false;
        }
        if (currentBest == null) {
            return true;
        }

        long timeDelta = location.getTime() - currentBest.getTime();
        // Example: a fix 150 s newer gives a timeDelta of 150000 ms, which is above 120000, so it
        // wins whatever its accuracy.
        if (timeDelta > SIGNIFICANT_TIME_MS) {
            return true;
        }
        if (timeDelta < -SIGNIFICANT_TIME_MS) {
            return false;
        }
        boolean isNewer = timeDelta > 0;

        float accuracyDelta = location.getAccuracy() - currentBest.getAccuracy();
        // Two null providers count as the same; a null on one side only does not.
        boolean sameProvider = location.getProvider() == null
                ? currentBest.getProvider() == null
                : location.getProvider().equals(currentBest.getProvider());

        // Accuracy is a radius, so smaller is better: 30 m against 50 m gives -20, which wins even
        // if the fix is slightly older.
        if (accuracyDelta < 0) {
            return true;
        }
        if (isNewer && accuracyDelta == 0) {
            return true;
        }
        // Example: a fix 60 s newer and 150 m less accurate, from the same provider, wins; one 250
        // m worse, or from another provider, loses.
        return isNewer && accuracyDelta <= SIGNIFICANT_ACCURACY_M && sameProvider;
    }

    /**
     * Registers listener for the updates of provider on the calling thread's looper.
     */
    public static void requestUpdates(String provider, LocationManager locationManager,
            LocationListener listener) {
        // 0f asks for no minimum distance, and 1000 ms is the minimum interval requested between
        // updates.
        locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, 0f, listener);
    }
}
