/*
 * Concrete map fragment that inflates the main map layout; the map lookup and my-location setup
 * come from EchoBizBaseFragment's onViewCreated, and the other lifecycle overrides only call
 * super.
 */
package com.didi.echo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EchoMainMapFragment extends EchoBizBaseFragment {
    public EchoMainMapFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent ignores the root element's layout_ attributes, and the view
        // returned by super is discarded.
        return inflater.inflate(com.didi.echo.R.layout.layout_mainmap_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private boolean isMapEnabled(){
        return false;
    }

}
