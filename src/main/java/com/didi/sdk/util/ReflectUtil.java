/*
 * Builds an object by reflection through its no-argument constructor, and can reach private
 * constructors too.
 */
package com.didi.sdk.util;

import java.lang.reflect.Constructor;

public class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * A new instance through the class's no-argument constructor, or null when it can't be made.
     */
    public static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing constructor, an abstract class and a constructor that throws all end here.
            return null;
        }
    }
}
