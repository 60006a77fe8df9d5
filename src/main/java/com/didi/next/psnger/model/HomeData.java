/*
 * Keeps one process-wide CommonData instance plus a map of extra values. Keys are built by
 * concatenating an API name with one or two key parts. All order models reach it through
 * BaseOrder, and cleanAllData resets both addresses and the map.
 */
package com.didi.next.psnger.model;

import java.util.HashMap;

public class HomeData extends CommonData
{

    /**
     * The holder class is initialized only on the first getInstance call. JVM class initialization
     * then guarantees a single instance, even when threads race.
     */
    private static class HomeDataHolder
    {

        private static final HomeData INSTANCE = new HomeData();
    }

    public static final HomeData getInstance()
    {

        return HomeDataHolder.INSTANCE;
    }

    /**
     * A plain HashMap with no locking in this class, so concurrent writers must coordinate
     * themselves.
     */
    private HashMap<String, Object> mExtData = new HashMap<String, Object>();

    private HomeData()
    {

        super();
    }

    public void setExtData(String apiName, String key, Object obj)
    {

        if (!isValid(obj))
        {

            throw new IllegalArgumentException("obj param must be base data type");
        }

        // Plain concatenation can collide: ("a", "bc") and ("ab", "c") both store under "abc".
        mExtData.put(apiName + key, obj);
    }

    public <T> T getExtData(String apiName, String key)
    {

        // Unchecked cast. A wrong T surfaces as ClassCastException where the caller uses the
        // result, not here.
        return (T) mExtData.get(apiName + key);
    }

    public <T> T getExtData(String apiName, String key, T defaultValue)
    {

        Object obj = mExtData.get(apiName + key);

        // A stored null is indistinguishable from a missing key, so both return defaultValue.
        if (obj == null)
        {

            return defaultValue;
        }
        else
        {

            return (T) obj;
        }
    }

    public void setExtData(String apiName, String localItemKey, String childKey, Object obj)
    {

        if (!isValid(obj))
        {

            throw new IllegalArgumentException("obj param must be base data type");
        }

        // Shares one key space with the two-part form. setExtData("a", "b", "c", v) is readable
        // through getExtData("a", "bc").
        mExtData.put(apiName + localItemKey + childKey, obj);
    }

    public Object getExtData(String apiName, String localItemKey, String childKey)
    {

        return mExtData.get(apiName + localItemKey + childKey);
    }

    public void cleanAllData()
    {

        // Leaves the transport time and enterprise pay settings unchanged. Only the two addresses
        // and the extra map are reset.
        setEndAddress(null);

        setStartAddress(null);

        mExtData.clear();
    }

    // 目前接受任意类型的值
    private boolean isValid(Object obj)
    {

        return true;
    }

}
