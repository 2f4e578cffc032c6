/*
 * Callback interface for accepted device location fixes, called once per fix.
 */
package unnamed;

import android.location.Location;

/**
 * Receives the device locations that the map fragment accepts as better than the last one.
 */
public interface LocationCallback {

    void onLocation(Location location);
}
