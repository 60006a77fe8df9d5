/*
 * One-method interface; CancellationNavigator extends it and implements it by default through its
 * navigate loop.
 */
package com.didi.one.login;

import android.os.Bundle;

/**
 * A screen that moves between the login pages: from the page numbered from to the page numbered
 * to, with the data for it.
 */
public interface LoginHost {
    void switchState(int from, int to, Bundle data);
}
