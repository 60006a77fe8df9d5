/*
 * navigate, showPage and showStep forward to each other in that order and back to navigate, and
 * switchState from LoginHost enters the loop at navigate. A host that overrides showStep, for
 * example, gets calls made through any of the four names, with the same from, to and data.
 */
package com.didi.one.login;

import android.os.Bundle;

/**
 * The page host of the login, register and change-phone screens. Each screen writes the move
 * under its own name (navigate, showPage or showStep); the others hand on to it round the ring,
 * so a host must override one of them.
 */
public interface CancellationNavigator extends LoginHost {

    default void navigate(int from, int to, Bundle data) {
        showPage(from, to, data);
    }

    default void showPage(int from, int to, Bundle data) {
        showStep(from, to, data);
    }

    default void showStep(int from, int to, Bundle data) {
        navigate(from, to, data);
    }

    @Override
    default void switchState(int from, int to, Bundle data) {
        navigate(from, to, data);
    }
}
