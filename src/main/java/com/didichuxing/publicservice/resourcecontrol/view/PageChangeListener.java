/*
 * Keeps the popup's page indicator on the page the pager selects. It reads the layout's
 * repeatView, which bind assigns, so it can only handle page events after bind has run.
 */
package com.didichuxing.publicservice.resourcecontrol.view;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final AssetPopwindowLayout layout;

    PageChangeListener(AssetPopwindowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        layout.repeatView.setTunaRepeatCurrentIndex(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
