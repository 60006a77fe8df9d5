/*
 * One-method interface, so an implementation may be given as a lambda.
 */
package com.didi.one.login;

import android.os.Bundle;

/**
 * The host of the account-cancellation pages: shows page to, coming from page from.
 */
public interface FragmentSwitcher {
    void switchFragment(int from, int to, Bundle data);
}
