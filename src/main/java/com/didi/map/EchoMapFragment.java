/*
 * Map fragment whose factory hands the base fragment an EchoMapView, so the base lifecycle
 * forwarding drives a view backed by a Baidu MapView.
 */
package com.didi.map;

import android.content.Context;

import com.didi.hotpatch.Hack;

public class EchoMapFragment extends EchoBaseMapFragment {

    public EchoMapFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    BaseMapView createMapView(Context context) {
        return new EchoMapView(context);
    }
}
