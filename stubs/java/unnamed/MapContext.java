/*
 * Stand-in for the map library (an outside map renderer no package registry serves). The context
 * the map's plugins and drawables come from.
 */
package unnamed;

import android.content.Context;

public class MapContext {

    private final Context context;

    public MapContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
