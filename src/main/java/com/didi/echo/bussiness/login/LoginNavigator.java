/*
 * Opens the login and registration screens and passes along the device's last cached coordinates,
 * when there are any, as strings in a bundle. startLogin and startRegister build the bundle the
 * same way. startLoginWithLocation only forwards to startLogin.
 */
package com.didi.echo.bussiness.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.RegisterActivity;
import com.didi.sdk.location.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

/**
 * Login and register build the same location bundle; login hands it to the login SDK, register
 * to the register screen, which reads key_lat and key_lng.
 */
public class LoginNavigator {

    /**
     * Opens the entry screen that offers login or registration.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, RegistLoginActivity.class));
    }

    public static void startLogin(Context context) {
        LocationInfo locationInfo = LocationPerformer.getInstance().getCachedLocation(context);
        Bundle bundle = new Bundle();
        // If no cached location exists, the bundle stays empty and neither key is present, so the
        // receiving screen must cope with missing coordinates.
        if (locationInfo != null) {
            // String.valueOf on the double coordinates yields its decimal text, for example 39.9
            // becomes "39.9".
            String lata = String.valueOf(locationInfo.getLatitude());
            String lnga = String.valueOf(locationInfo.getLongitude());
            bundle.putString("key_lat", lata);
            bundle.putString("key_lng", lnga);
        }
        // The application's own package name is passed along with the bundle, so the login SDK
        // knows which app started it.
        LegacyLoginFacade.startLoginLegacy(context, context.getPackageName(), bundle);
    }

    public static void startRegister(Context context) {
        LocationInfo locationInfo = LocationPerformer.getInstance().getCachedLocation(context);
        Bundle bundle = new Bundle();
        if (locationInfo != null) {
            String lata = String.valueOf(locationInfo.getLatitude());
            String lnga = String.valueOf(locationInfo.getLongitude());
            bundle.putString("key_lat", lata);
            bundle.putString("key_lng", lnga);
        }
        Intent intent = new Intent(context, RegisterActivity.class);
        // The coordinates travel as intent extras, which is where the register screen reads them.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startLoginWithLocation(Context context) {
        startLogin(context);
    }
}
