package com.didi.unifylogin.utils;

import com.didi.unifylogin.api.OneLoginFacade;

/**
 * Stand-in for the sign-in SDK's log helper: lines go to the logger the app set in LoginInitParam.
 */
public class LogUtil2 {
    public static void log(String message) {
        OneLoginFacade.log(message);
    }
}
