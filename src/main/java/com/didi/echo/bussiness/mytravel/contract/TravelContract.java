/*
 * Lets the trip screen show an empty state, show an error, or refresh.
 */
package com.didi.echo.bussiness.mytravel.contract;

public interface TravelContract {
    void showEmpty();
    void showError(int errno, String errmsg);
    void refresh();
}
