/*
 * Keeps one boolean transfer-phone-number preference in the private SharedPreferences file
 * "ns_store". setTransferPhoneNumber writes it and isTransferPhoneNumber reads it, treating a
 * missing value as true. On a null context the setter returns without writing and the getter
 * returns false.
 */
package com.didi.sdk.numsecurity.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class NsStorage {

    private static final String prefsName = "ns_store";

    @Deprecated
    private static final String driverFirstUseKey = "ns_driver_first_use_flag";
    private static final String transferPhoneNumberKey = "isTransferPhoneNumber";

    private static SharedPreferences getPrefs(@NonNull Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // the key argument is ignored; the value is always stored under driverFirstUseKey
    private static void putDriverFirstUse(@NonNull Context context, @NonNull String key, @NonNull boolean value) {
        // commit() writes synchronously before returning, so a read right after sees the new
        // value.
        getPrefs(context).edit().putBoolean(driverFirstUseKey, value).commit();
    }

    private static boolean getDriverFirstUse(@NonNull Context context, @NonNull String key, @NonNull boolean defaultValue) {
        return getPrefs(context).getBoolean(driverFirstUseKey, defaultValue);
    }


    public static void setTransferPhoneNumber(@NonNull Context context, @NonNull boolean value) {
        if (context == null) {
            return;
        }
        putDriverFirstUse(context, transferPhoneNumberKey, value);
    }

    public static boolean isTransferPhoneNumber(Context context) {
        if (context == null) {
            return false;
        }
        // Reads true until some value has been written.
        return getDriverFirstUse(context, transferPhoneNumberKey, true);
    }

}
