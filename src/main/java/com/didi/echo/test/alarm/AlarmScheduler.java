/*
 * Schedules one-shot and repeating alarms through the system AlarmManager, each timed from
 * SystemClock.elapsedRealtime() so that changes to the wall clock do not move them. Every
 * scheduling method follows the same path. It returns silently if the context or PendingIntent is
 * null or no AlarmManager is available, then cancels any alarm already registered for that
 * PendingIntent, then registers the new one. The four scheduling methods differ only in one-shot
 * versus repeating and in passing ELAPSED_REALTIME or ELAPSED_REALTIME_WAKEUP. cancelAlarm shares
 * the same guards and stops after the cancel step.
 */
package com.didi.echo.test.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.didi.hotpatch.Hack;

/**
 * 基于 AlarmManager 的闹钟设置，设置前先取消同一 PendingIntent 的旧闹钟
 */
public class AlarmScheduler {

    public AlarmScheduler() {
        // Boolean.FALSE unboxes to false, so this block never runs and the constructor does
        // nothing beyond creating the object. The same pattern recurs in the classes below.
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
    public void setWakeupAlarm(Context context, long delayMillis, PendingIntent pendingIntent) {
        // A null context or PendingIntent makes the call a silent no-op rather than an exception,
        // and the caller gets no signal that nothing was scheduled.
        if (context == null || pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Cancelling first makes the replacement explicit: calling again with the same
        // PendingIntent leaves only the new trigger registered.
        alarmManager.cancel(pendingIntent);
        // ELAPSED_REALTIME does not wake a sleeping device; delivery waits until the device next
        // wakes. The trigger is now plus delayMillis, so 5000 fires about five seconds after the
        // call.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);

    }


    /**
     * 定时执行一次
     *
     * @param context context
     */
    public void setAlarm(Context context, long delayMillis, PendingIntent pendingIntent) {
        if (context == null || pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(pendingIntent);
        // ELAPSED_REALTIME_WAKEUP wakes the device at the trigger time if it is asleep.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);

    }


    /**
     * 循环执行
     *
     * @param context       context
     */
    public void setRepeatingWakeupAlarm(Context context, long intervalMillis, long delayMillis, PendingIntent pendingIntent) {
        if (context == null || pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(pendingIntent);
        // delayMillis sets the first trigger and intervalMillis the repeat period. With 300000 and
        // 60000, the first run is one minute from now, then one every five minutes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, intervalMillis, pendingIntent);

    }

    /**
     * 循环执行
     *
     * @param context       context
     */
    public void setRepeatingAlarm(Context context, long intervalMillis, long delayMillis, PendingIntent pendingIntent) {
        if (context == null || pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(pendingIntent);
        // Same steps as setRepeatingWakeupAlarm, but with ELAPSED_REALTIME_WAKEUP, so each
        // repetition can wake the device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, intervalMillis, pendingIntent);

    }

    /**
     * 取消闹钟
     *
     * @param context       context
     */
    public void cancelAlarm(Context context, PendingIntent pendingIntent) {
        if (context == null || pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Removes only the alarm registered with a matching PendingIntent. Null arguments were
        // already turned into a no-op by the guards above.
        alarmManager.cancel(pendingIntent);
    }


}
