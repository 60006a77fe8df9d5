/*
 * Keeps one instance per class in a static map, built lazily on first request while holding a lock
 * on that map.
 */
package com.didi.sdk.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per class, built once through the class's own (usually private) no-argument
 * constructor. The getInstance() methods of the sdk singletons hand off to it.
 */
public class SingletonHelper {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private SingletonHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> clazz) {
        // The lock makes the check and the put one step, so two threads can't both build an
        // instance of the same class.
        synchronized (INSTANCES) {
            Object instance = INSTANCES.get(clazz);
            if (instance == null) {
                try {
                    Constructor<T> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    // On failure nothing is stored, so a later call tries again.
                    throw new IllegalStateException("cannot create " + clazz.getName(), e);
                }
                INSTANCES.put(clazz, instance);
            }
            return (T) instance;
        }
    }
}
