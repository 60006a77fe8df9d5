/*
 * One shared instance holds two maps keyed by order id, guarded by synchronized methods. The
 * replacement-number methods go to SpUtil instead and are not synchronized, since they touch no
 * map. The maps last only as long as the process.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.BindData;
import com.didi.sdk.numsecurity.api.Model.NsBindData;

import java.util.HashMap;
import java.util.Map;

/**
 * Bindings per order id, in memory; the number a user put in place of his own is kept in the
 * preferences, per own number.
 */
public class SecurityCache {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SecurityCache sInstance = new SecurityCache();

    private final Map<String, BindData> bindData = new HashMap<>();
    private final Map<String, NsBindData> nsBindData = new HashMap<>();

    public static SecurityCache getInstance() {
        return sInstance;
    }

    /**
     * Returns null for an unknown oid; a put with the same oid replaces the earlier entry.
     */
    public synchronized BindData getBindData(String oid) {
        return bindData.get(oid);
    }

    public synchronized void putBindData(String oid, BindData data) {
        bindData.put(oid, data);
    }

    public synchronized void removeBindData(String oid) {
        bindData.remove(oid);
    }

    public synchronized NsBindData getNsBindData(String oid) {
        return nsBindData.get(oid);
    }

    public synchronized void putNsBindData(String oid, NsBindData data) {
        nsBindData.put(oid, data);
    }

    public synchronized void removeNsBindData(String oid) {
        nsBindData.remove(oid);
    }

    /**
     * The number saved in place of tel, or null.
     */
    public String getModifyTel(Context context, String tel) {
        if (context == null || TextUtils.isEmpty(tel)) {
            return null;
        }
        // The key is KEY_MODIFY_TEL plus tel, so each own number has its own entry.
        return SpUtil.getString(SpUtil.KEY_MODIFY_TEL + tel, context);
    }

    public void saveModifyTel(Context context, String tel, String modifyTel) {
        SpUtil.putString(SpUtil.KEY_MODIFY_TEL + tel, modifyTel, context);
    }
}
