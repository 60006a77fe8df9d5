/*
 * Process-wide key-value store for app settings, backed by the private SharedPreferences file
 * "echo_preferences". One lazily created instance holds the preferences and a single Editor that
 * every setter reuses. Each setter puts one or more keys, then persists with commit()
 * (synchronous, on the calling thread) or apply() (asynchronous). Each getter reads straight from
 * preferences with a fixed default, so it sees whatever the matching setter stored under the same
 * key string. Key strings must stay exactly as written, misspellings included, or previously
 * stored values are no longer found.
 */
package com.didi.echo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.echo.base.EchoApplicationDelegate;

public class ConfigStore {

    private static ConfigStore instance = null;
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    /**
     * EchoApplicationDelegate must already hold the application context before the first
     * getInstance call, because the context is dereferenced right away.
     */
    private ConfigStore() {
        Context context = EchoApplicationDelegate.getAppContext();
        preferences = context.getSharedPreferences("echo_preferences", Context.MODE_PRIVATE);
        // The same Editor is kept for the object's whole life. Each setter's put lands on it, and
        // the following commit or apply writes every pending edit.
        editor = preferences.edit();
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public void setBusinessConfig(String id, String config) {
        // The id is appended without a separator, e.g. id "260" becomes key
        // "business_config_plus260". getBusinessConfig reads that same key and returns "" when it
        // is unset.
        editor.putString("business_config_plus" + id, config);
        editor.commit();
    }

    public void setCarConfigVersion(int  version) {
        editor.putInt("car_config_version_int", version);
        editor.commit();
    }

    public int  getCarConfigVersion() {
        return preferences.getInt("car_config_version_int", 0);
    }

    public void setCarCancelTripReasonUrl(String url) {
        editor.putString("car_cancel_trip_reason_url", url);
        editor.commit();
    }

    public String getCarCancelTripReasonUrl() {
        return preferences.getString("car_cancel_trip_reason_url", "");
    }

    public void setRecommondGuideFlag(boolean flag) {
        editor.putBoolean("recommond_guide_flag", flag);
        editor.commit();
    }

    public boolean isRecommondGuideFlag() {
        return preferences.getBoolean("recommond_guide_flag", false);
    }
    public void setHomeRecommondGuideFlag(boolean flag) {
        editor.putBoolean("home_recommond_guide_flag", flag);
        editor.commit();
    }

    public boolean isHomeRecommondGuideFlag() {
        return preferences.getBoolean("home_recommond_guide_flag", false);
    }

    public void incrementCarpoolConfirmShowCount() {
        // Reads the stored count (0 if unset) and writes it plus one, e.g. 2 becomes 3. apply()
        // writes to disk in the background, but the new value is readable at once.
        int currentCount = getCarpoolConfirmShowCount();
        editor.putInt("carpool_confirm_show_count", currentCount + 1);
        editor.apply();
    }

    public int getCarpoolConfirmShowCount() {
        return preferences.getInt("carpool_confirm_show_count", 0);
    }

    public void setCarCancelTripUrl(String carCancelTripUrl) {
        editor.putString("car_cancel_trip_url", carCancelTripUrl);
        editor.commit();
    }

    public String getCarCancelTripUrl() {
        // An unset value returns null here, not "" as the reason URL getter does, so callers must
        // handle null.
        return preferences.getString("car_cancel_trip_url", null);
    }

    public String getBusinessConfig(String id) {
        return preferences.getString("business_config_plus" + id, "");
    }

    public void setDefaultBusinessId(int id) {
        editor.putInt("default_business_id", id);
        editor.commit();
    }

    public int getDefaultBusinessId() {
        // Returns 281 until setDefaultBusinessId has stored a value.
        return preferences.getInt("default_business_id", 281);
    }

    public void setFirstDyShow(boolean b) {
        editor.putBoolean("first_dy_show", b);
        editor.commit();
    }

    public boolean isFirstDyShow() {
        return preferences.getBoolean("first_dy_show", false);
    }

    public void setFlierSeatChangeNofityShow(boolean show) {
        editor.putBoolean("flier_seat_change_nofity_show", show);
        editor.commit();
    }

    public void setCarPoolNoticeTime(long  time) {
        // Stored as a long under "setCarPoolNoticeTime". This is a different key from the int
        // "setCarPoolNoticeTimes" below, and the two must not be swapped: reading a key with the
        // wrong type throws ClassCastException.
        editor.putLong("setCarPoolNoticeTime", time);
        editor.commit();
    }

    public long getCarPoolNoticeTime() {
        return preferences.getLong("setCarPoolNoticeTime", 0);
    }

    public void setCarPoolNoticeTimes(int time) {
        editor.putInt("setCarPoolNoticeTimes", time);
        editor.commit();
    }

    public int getCarPoolNoticeTimes() {
        return preferences.getInt("setCarPoolNoticeTimes", 0);
    }

    public boolean isFlierSeatChangeNofityShow() {
        return preferences.getBoolean("flier_seat_change_nofity_show", false);
    }

    public void setFlierSeatChangeOrid(String orid) {
        editor.putString("flier_seat_change_orid", orid);
        editor.commit();
    }

    public String getFlierSeatChangeOrid() {
        return preferences.getString("flier_seat_change_orid", "");
    }

    public void setFlierSeatChangeNum(int num) {
        editor.putInt("flier_seat_change_num", num);
        editor.commit();
    }

    public int getFlierSeatChangeNum() {
        return preferences.getInt("flier_seat_change_num", 0);
    }

    public void setBackgroundTimestamp(long timestamp) {
        editor.putLong("background_timetamp", timestamp);
        editor.commit();
    }

    public long getBackgroundTimestamp() {
        return preferences.getLong("background_timetamp", 0);
    }

    public void setFlierSeatChangePrice(String price) {
        editor.putString("flier_seat_change_price", price);
        editor.commit();
    }

    public String getFlierSeatChangePrice() {
        return preferences.getString("flier_seat_change_price", "");
    }

    /**
     * Three separate commits clear the count, the price and the notify flag. The stored orid is
     * left as it is.
     */
    public void resetFlierSeatChange() {
        setFlierSeatChangeNum(0);
        setFlierSeatChangePrice("");
        setFlierSeatChangeNofityShow(false);
    }

    public void setStationStatusInterval(int time) {
        // Uses apply(), like the station and trace setters below, so the disk write happens
        // asynchronously.
        editor.putInt("get_station_status_interval", time);
        editor.apply();
    }

    public int getStationStatusInterval() {
        // Defaults to 30 when never set.
        return preferences.getInt("get_station_status_interval", 30);
    }

    public void setStationAnswerTime(long time) {
        editor.putLong("get_station_answer_time", time);
        editor.apply();
    }

    public long getStationAnswerTime() {
        return preferences.getLong("get_station_answer_time", 0L);
    }

    public void setEstimateTraceId(String estimateTraceId) {
        editor.putString("estimate_trace_id", estimateTraceId);
        editor.apply();
    }

    public String getEstimateTraceId() {
        return preferences.getString("estimate_trace_id", "");
    }
    public void setSelectBusinessItem(String result) {
        editor.putString("select_business_item", result);
        editor.apply();
    }

    public String getSelectBusinessItem() {
        return preferences.getString("select_business_item", "");
    }
}
