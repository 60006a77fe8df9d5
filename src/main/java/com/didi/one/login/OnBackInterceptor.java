/*
 * One-method interface, so a lambda may implement it.
 */
package com.didi.one.login;

/**
 * A page that may handle the back key itself; true when it did.
 */
public interface OnBackInterceptor {
    boolean handleBackPressed();
}
