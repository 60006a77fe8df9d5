/*
 * One intent-routing strategy; returning true from handle claims the intent and stops further
 * dispatch.
 */
package com.didi.echo.bussiness.roam;

import android.app.Activity;
import android.content.Intent;

public interface RoamHandler {
    boolean handle(Activity host, Intent intent);
}
