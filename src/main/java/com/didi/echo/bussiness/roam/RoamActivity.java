/*
 * Trampoline screen with no UI: on creation it hands its launch intent to the shared RoamManager
 * for routing, then finishes at once.
 */
package com.didi.echo.bussiness.roam;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;

public class RoamActivity extends Activity {
    public RoamActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoamManager.getInstance().routeActivity(this);
        // Finishing right after routing keeps this screen off the back stack, since routing has
        // already started the next activity.
        finish();
    }
}
