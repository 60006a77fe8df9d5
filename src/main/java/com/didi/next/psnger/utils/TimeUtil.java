/*
 * Formats durations and timestamps as short clock strings.
 */
package com.didi.next.psnger.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
    /**
     * Turns seconds into mm:ss with two-digit padding: 45 gives "00:45" and 125 gives 2 minutes 5
     * seconds, "02:05"; minutes above 99 print in full, so 6000 gives "100:00".
     */
    public static String second2Min(int duration) {
        if (duration < 60) {
            return "00:" + String.format("%1$02d", duration);
        }
        int minute = duration / 60;
        int second = duration % 60;
        if (minute >= 1) {
            return String.format("%1$02d", minute) + ":" + String.format("%1$02d", second);
        }
        return "" + duration;
    }

    public static String formateTimeHHmm24(long timeInMillis){
        Calendar calnedar = Calendar.getInstance();
        calnedar.setTimeInMillis(timeInMillis);
        // HH is the 24-hour clock, and the time zone is the device default.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(calnedar.getTime());
    }

}
