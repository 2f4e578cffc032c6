/*
 * Reuses DayRecyclerAdapter for the layer names by passing the array straight to its constructor.
 */
package unnamed;

import android.content.Context;

import com.fenlazo.finder.cni.adapter.DayRecyclerAdapter;

/**
 * The map layers in a multiple-choice dialog, one checkable row per name.
 */
public class LayerListAdapter extends DayRecyclerAdapter {

    public LayerListAdapter(Context context, String[] layers) {
        super(layers);
    }
}
