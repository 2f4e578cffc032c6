/*
 * Stand-in for the map library (an outside map renderer no package registry serves). A support
 * Fragment whose view is the map's plain coloured View; the map over it is made by createMapView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseMapFragment extends Fragment {

    private View mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return getMapView();
    }

    /**
     * Makes a map over this fragment's view (made here if onCreateView has not run yet).
     */
    protected MapHandle createMapView() {
        return new MapHandle(getMapView());
    }

    private View getMapView() {
        if (mapView == null) {
            mapView = new View(getActivity());
        }
        return mapView;
    }
}
