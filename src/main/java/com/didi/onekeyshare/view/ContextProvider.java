package com.didi.onekeyshare.view;

import android.content.Context;

/**
 * Lets a component hand its Context to code that needs one.
 */
public interface ContextProvider {
    /**
     * This method would get the Context
     *
     * @return Context
     */
    Context getContext();
}
