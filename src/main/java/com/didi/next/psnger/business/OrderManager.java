/*
 * Caches the current order in a static field backed by persistent storage under one key. Reads
 * load from storage lazily, and writes and recycling update both copies together.
 */
package com.didi.next.psnger.business;

import android.text.TextUtils;

import com.didi.next.psnger.model.BaseOrder;
import com.didi.next.psnger.utils.PersistUtil;

public class OrderManager {
    private static BaseOrder mOrder;
    public static final String KEY_STORE_ORDER = "persist_order";

    public static <T extends BaseOrder> T getOrder(Class<T> clazz) {
        if (mOrder == null) {
            mOrder = (BaseOrder) PersistUtil.getObject(KEY_STORE_ORDER);
        }

        // The cast is unchecked, so the caller's class must match the stored order type or a
        // ClassCastException appears at the call site.
        return (T) mOrder;
    }

    public static <T extends BaseOrder> void setOrder(T order) {
        mOrder = order;

        if (order == null) {
            PersistUtil.removeObject(KEY_STORE_ORDER);
        } else {
            PersistUtil.putObject(KEY_STORE_ORDER, order);
        }
    }

    public static String getOid(){
        return hasOrder() ? mOrder.oid : "";
    }

    /**
     * Reads only the in-memory field, so after a restart it returns false until getOrder or
     * setOrder fills the cache.
     */
    public static boolean hasOrder() {
        return mOrder != null && !TextUtils.isEmpty(mOrder.oid);
    }

    public static void recycleOrder() {
        mOrder = null;
        PersistUtil.removeObject(KEY_STORE_ORDER);
    }
}
