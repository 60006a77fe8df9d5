/*
 * Wraps one private SharedPreferences file as a lazily created singleton. initPresences opens the
 * file and keeps a single editor, and every write goes through that editor and commits at once.
 */
package com.didi.next.psnger.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.next.psnger.utils.GlobalContext;

public class NextPreferences {

    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    private NextPreferences() {
    }

    /**
     * The holder class loads only on the first getInstance call, so the class loader creates the
     * instance lazily and once.
     */
    private static class NextPreferencesHolder {
        public static NextPreferences INSTANCE = new NextPreferences();

        private NextPreferencesHolder() {
        }
    }

    public static NextPreferences getInstance() {
        return NextPreferencesHolder.INSTANCE;
    }

    /**
     * Must run after GlobalContext is configured and before any other method here, because all of
     * them dereference the fields set here.
     */
    public void initPresences() {
        mSharedPreferences = GlobalContext.getAppContext().getSharedPreferences("next_base_preferences", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public boolean containsKey(String keyString) {
        return mSharedPreferences.contains(keyString);
    }

    public void remove(String keyString) {

        mEditor.remove(keyString);
        mEditor.commit();
    }

    public void setStringValue(String keyString, String keyValue) {

        mEditor.putString(keyString, keyValue);
        mEditor.commit();
    }

    public String getStringValue(String keyString) {

        // A missing key reads as an empty string, not null.
        return mSharedPreferences.getString(keyString, "");
    }
}
