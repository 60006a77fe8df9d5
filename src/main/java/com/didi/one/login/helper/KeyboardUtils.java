/*
 * Hides the soft keyboard through the system's InputMethodManager; a null activity or view does
 * nothing.
 */
package com.didi.one.login.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when a page is done with its input.
 */
public class KeyboardUtils {
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token names the window to hide input for, and flag 0 asks for no
        // special hide behaviour.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
