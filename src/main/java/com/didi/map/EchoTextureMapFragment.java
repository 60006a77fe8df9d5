/*
 * Map fragment whose factory hands the base fragment a DidiMapView rather than an EchoMapView, and
 * which reuses the same lifecycle forwarding.
 */
package com.didi.map;

import android.content.Context;

import com.didi.hotpatch.Hack;

public class EchoTextureMapFragment extends EchoBaseMapFragment {

    public EchoTextureMapFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    BaseMapView createMapView(Context context) {
        return new DidiMapView(context);
    }
}
