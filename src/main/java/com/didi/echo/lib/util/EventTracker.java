/*
 * Sends analytics events through OmegaSDK, either directly by key and optional label or through
 * EventBuilder, which gathers parameters in an ArrayMap and hands them to the three-argument
 * trackEvent when send is called. getCommonParams reads business attributes from the
 * BusinessManager singleton and, when an order exists, a value read by reflection;
 * trackEventWithCommonParams attaches that map to a single event.
 */
package com.didi.echo.lib.util;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.model.BaseOrder;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    public static void trackEvent(String key) {
        OmegaSDK.trackEvent(key);
    }

    public static void trackEvent(String key, @Nullable String label) {
        OmegaSDK.trackEvent(key, label);
    }

    public static void trackEvent(String key, @Nullable String label,
                                  @Nullable Map<String, Object> params) {
        OmegaSDK.trackEvent(key, label, params);
    }

    public static void trackEventWithCommonParams(String key, @Nullable String label) {
        OmegaSDK.trackEvent(key, label, getCommonParams());
    }

    /**
     * Builds a new HashMap on every call, so callers may change the result freely. product_id and
     * cartype are always present; iscarpool is added only when isUber is true and OrderManager
     * reports an order.
     */
    public static Map<String, Object> getCommonParams() {

        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("product_id", BusinessManager.getInstance().getBusinessId());
        commonParams.put("cartype", BusinessManager.getInstance().getPoolBusinessType());
        if (BusinessManager.getInstance().isUber() && OrderManager.hasOrder()) {
            BaseOrder order = OrderManager.getOrder(Order.class);
            Class orderClass = order.getClass();
            Field field;
            try {
                // carPool is read reflectively from the concrete order class
                field = orderClass.getField("carPool");
                // getField finds only public fields, and the cast unboxes the value into an int;
                // if the field is missing or not accessible, the exception is printed and the map
                // is returned without iscarpool.
                int carPool = (int) field.get(order);
                commonParams.put("iscarpool", carPool);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return commonParams;
    }

    public static EventBuilder newEvent(String eventName) {
        return newEvent(eventName, null);
    }

    public static EventBuilder newEvent(String eventName, String eventLabel) {
        return new EventBuilder(eventName, eventLabel);
    }

    public static class EventBuilder {
        private String eventName;
        private String eventLabel;
        /**
         * Parameters collected by the add methods; a key added again replaces the earlier value.
         */
        private Map<String, Object> params = new ArrayMap<>();

        public EventBuilder(String eventName, String eventLabel) {
            this.eventName = eventName;
            this.eventLabel = eventLabel;
        }

        public EventBuilder addParam(String key, String value) {
            getParams().put(key, value);
            return this;
        }

        public EventBuilder addParams(Map<String, Object> params) {
            getParams().putAll(params);
            return this;
        }

        /**
         * Copies only the other builder's parameters, not its name or label, and overwrites keys
         * this builder already holds.
         */
        public EventBuilder addBuilder(EventBuilder other) {
            getParams().putAll(other.getParams());
            return this;
        }

        /**
         * Passes this builder's own map, so calling send again after more add calls sends the
         * accumulated set.
         */
        public void send() {
            EventTracker.trackEvent(eventName, eventLabel, params);
        }

        private Map getParams() {
            return this.params;
        }
    }
}
