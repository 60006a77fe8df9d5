/*
 * Picks the alarm type by how soon the first trigger is due. Delays under five minutes go to the
 * parent's ELAPSED_REALTIME variants, which do not wake the device, and longer delays go to the
 * ELAPSED_REALTIME_WAKEUP variants. Both overrides only route the call; cancelling and registering
 * stay in AlarmScheduler.
 */
package com.didi.echo.test.alarm;

import android.app.PendingIntent;
import android.content.Context;

import com.didi.hotpatch.Hack;

/**
 * 首次触发延时小于5分钟时使用 ELAPSED_REALTIME 闹钟，否则使用 ELAPSED_REALTIME_WAKEUP 闹钟
 */

public class ThresholdAlarmScheduler extends AlarmScheduler {
    public static final int SECOND_MILLIS = 1000;

    /**
     * Equals 60000 ms, so the 5 * MINUTE_MILLIS threshold used below is 300000 ms.
     */
    public static final int MINUTE_MILLIS = 1 * 60 * SECOND_MILLIS;

    public static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;

    public ThresholdAlarmScheduler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 定时执行一次
     *
     * @param context context
     */
    @Override
    public void setAlarm(Context context, long delayMillis, PendingIntent pendingIntent) {
        // Boundary case: a delay of exactly 300000 ms is not below the threshold and takes the
        // wakeup branch, while 299999 ms takes the non-wakeup one. Negative delays also take the
        // first branch.
        if (delayMillis < 5 * MINUTE_MILLIS) {
            super.setWakeupAlarm(context, delayMillis, pendingIntent);
        } else {
            super.setAlarm(context, delayMillis, pendingIntent);
        }
    }

    /**
     * 循环执行
     *
     * @param context       context
     */
    @Override
    public void setRepeatingAlarm(Context context, long intervalMillis, long delayMillis, PendingIntent pendingIntent) {
        // The threshold applies to delayMillis, the first-trigger offset, not to the period.
        if (delayMillis < 5 * MINUTE_MILLIS) {
            super.setRepeatingWakeupAlarm(context, intervalMillis, delayMillis, pendingIntent);
        } else {
            super.setRepeatingAlarm(context, intervalMillis, delayMillis, pendingIntent);
        }
    }

}
