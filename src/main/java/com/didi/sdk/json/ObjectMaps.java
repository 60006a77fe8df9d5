/*
 * Turns an object into a map with string keys. null becomes an empty map, and a Map is returned as
 * the same instance. An array of Map.Entry and a JSONObject are copied key by key, and any other
 * object is read field by field through reflection. Copies go into a LinkedHashMap, so keys keep
 * the order in which they were read, and a later duplicate key overwrites the earlier value.
 */
package com.didi.sdk.json;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ObjectMaps {

    public ObjectMaps() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Map<?, ?> toMap(Object object) {
        if (object == null) {
            // Collections.emptyMap is immutable, so callers cannot put into this result.
            return Collections.emptyMap();
        }

        if (object instanceof Map) {
            // The map is not copied: changes through the result reach the caller's map, and its
            // keys may be non-strings.
            return (Map) object;
        }

        Class<?> clazz = object.getClass();
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        // 通过Map.Entry类型构建的HashMap或者JavaBean
        if (clazz.isArray() && Map.Entry.class.isAssignableFrom(clazz.getComponentType())) {
            Map.Entry[] entries = (Map.Entry[]) object;
            // String.valueOf turns a null key into "null"; a null element in the array throws
            // NullPointerException.
            for (Map.Entry entry : entries) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }

        } else if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                // opt keeps JSONObject.NULL as the value rather than turning it into null.
                map.put(key, json.opt(key));
            }

        } else {
            // Only fields declared on the object's own class are read, so inherited fields are
            // skipped; the order follows getDeclaredFields, which the JDK leaves unspecified.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }

                field.setAccessible(true);

                String key = field.getName();
                // A SerializedName value replaces the field name as the key, e.g. Address.mCityId
                // becomes "area"; alternate names are ignored.
                if (field.isAnnotationPresent(SerializedName.class)) {
                    SerializedName serializedName = field.getAnnotation(SerializedName.class);
                    if (serializedName != null && !TextUtils.isEmpty(serializedName.value())) {
                        key = serializedName.value();
                    }
                }

                try {
                    Object field_v = field.get(object);
                    map.put(key, field_v);
                } catch (IllegalAccessException e) {
                    // ignore
                }
            }
        }
        return map;
    }

}
