/*
 * Represents one recorded location fix and renders it as a ||-separated text line for
 * TraceData.encodeContent. Provider, formatted coordinates and accuracy form a key that is built
 * once and cached, so that consecutive points with the same key can leave it out.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didichuxing.bigdata.dp.locsdk.Const;

public class TracePoint {
    
    /**
     * Filled on the first getKey call and reused afterwards.
     */
    private String cachedKey = null;
    
    TracePoint(long time, String provider, double latitude, double longitude,
            float accuracy, String extra, long elapsedTime) {
        this.time = time;
        this.provider = provider;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        
        this.extra = extra;
        this.elapsedTime = elapsedTime;
        
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    long time;
    String provider;
    double latitude;
    double longitude;
    float accuracy;
    String extra;
    long elapsedTime;
        
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return formatLine(false);
    }
    
    /**
     * Builds time||key||extra||elapsedTime, leaving out the key when isSameKey is true and extra
     * when it is null or empty. E.g. time 1000, same key, no extra and elapsed 20 give 1000||20.
     */
    public String formatLine(boolean isSameKey) {
        StringBuilder sb = new StringBuilder();
        
        sb.append(time).append("||");
        
        if (isSameKey == false) {
            sb.append(getKey()).append("||");
        }
        
        if (TextUtils.isEmpty(extra) == false) {
            sb.append(extra).append("||");
        }
        
        sb.append(elapsedTime);

        return sb.toString();
    }
    
    public String getKey() {
        if (cachedKey == null) {
            cachedKey = buildKey();
        }
        return cachedKey;
    }
    
    /**
     * Coordinates go through Const.formatDouble with 6 and accuracy through Const.formatFloat with
     * 1, so key equality depends on those formatted strings, not on the raw values.
     */
    private String buildKey() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(provider).append("||")
          .append(Const.formatDouble(latitude, 6)).append("||")
          .append(Const.formatDouble(longitude, 6)).append("||")
          .append(Const.formatFloat(accuracy, 1));

        return sb.toString();
    }
}
