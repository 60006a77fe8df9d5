/*
 * The navigator gets the activity to open from and the url in one request.
 */
package com.didi.one.login.web;

/**
 * Opens the legal pages of the login screens.
 */
public interface LawPageNavigator {
    void open(LawPageRequest request);
}
