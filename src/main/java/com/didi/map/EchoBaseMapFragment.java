/*
 * A Fragment that creates its map view through the subclass's createMapView when its view is
 * created, then forwards the fragment lifecycle to that view. It passes the saved state to
 * onCreate, resumes the view after the fragment resumes, pauses it before the fragment pauses,
 * destroys it with the fragment's view and saves its state after the fragment saves its own.
 */
package com.didi.map;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;

abstract public class EchoBaseMapFragment extends Fragment {
    private BaseMapView mapView;

    public EchoBaseMapFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    abstract BaseMapView createMapView(Context context);

    /**
     * Returns null until onCreateView has built the map view.
     */
    public MapController getMap() {
        return mapView == null ? null : mapView.getMap();
    }

    public BaseMapView getMapView() {
        return mapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = createMapView(getActivity());
        mapView.onCreate(getContext(), savedInstanceState);
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This and the other lifecycle callbacks assume onCreateView has already set mapView.
        mapView.onResume();

    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
