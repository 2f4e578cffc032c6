/*
 * Stand-in for the map library (an outside map renderer no package registry serves). Puts a marker
 * above every marker placed before it.
 */
package unnamed;

import android.content.Context;

public class MarkerTopPlugin implements MapPlugin {

    /**
     * The highest z-index given so far; markers start at 0.
     */
    private float top = 0f;

    public MarkerTopPlugin(Context context) {
    }

    @Override
    public void apply(Marker marker) {
        top += 1f;
        marker.setZIndex(top);
    }
}
