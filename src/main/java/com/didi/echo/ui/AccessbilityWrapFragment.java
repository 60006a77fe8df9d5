/*
 * Fragment whose only added behavior is in onCreateView. When the hosting activity is set and
 * CommonUtil2 reports accessibility touch enabled, it schedules a hover-enter accessibility event
 * on the activity's view with id center, 20 ms later. It then returns whatever the base fragment's
 * onCreateView returns.
 */
package com.didi.echo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.storage.CommonUtil2;
import com.didi.hotpatch.Hack;

/**
 * 空白碎片：满足条件时延时向中心视图发送无障碍事件
 */

public class AccessbilityWrapFragment extends EchoBaseFragment {

    public AccessbilityWrapFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity is a field from EchoBaseFragment; while it is null, nothing is scheduled.
        if(activity != null && CommonUtil2.isAccessibilityTouchEnabled(activity)) {
            // findViewById searches the activity's whole layout, not this fragment's view. That
            // layout must already contain a view with this id, because mView is used without a
            // null check.
            final View mView = activity.findViewById(R.id.center);
            // Posting with a 20 ms delay sends the event later from the view's message queue,
            // after the current UI-thread work, not during view creation.
            mView.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }, 20);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
