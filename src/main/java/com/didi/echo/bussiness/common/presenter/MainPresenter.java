/*
 * Presenter that owns a single NavBadgeHelper for the activity: onStart loads the badge with the
 * activity, refresh re-applies it and a promo menu click hides it. All three act on the same
 * helper, so they share one badge state.
 */
package com.didi.echo.bussiness.common.presenter;

import com.didi.echo.bussiness.badge.NavBadgeHelper;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.next.psnger.component.home.presenter.BasePresenter;

/**
 * MainActivity's presenter: the drawer's message badge, loaded when the home screen starts and
 * re-applied when a trip screen opens.
 */
public class MainPresenter implements BasePresenter {

    private final MainActivity activity;
    private final NavBadgeHelper badgeHelper = new NavBadgeHelper();

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
        badgeHelper.loadBadge(activity);
    }

    public void refresh() {
        badgeHelper.refreshBadge();
    }

    public void onPromoMenuClicked() {
        badgeHelper.hideBadge();
    }
}
