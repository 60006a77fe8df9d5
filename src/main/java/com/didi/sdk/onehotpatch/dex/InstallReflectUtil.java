/*
 * findField and findMethod search the object's runtime class and then each superclass, making the
 * first match accessible; getField, setField and expandFieldArray build on findField. combineArray
 * and appendArray always return new arrays and leave their inputs unchanged, and expandFieldArray
 * stores such a new array back into the field.
 */
package com.didi.sdk.onehotpatch.dex;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflection helpers for the patch installers: finds private fields and methods up the class
 * chain and grows the class loader's arrays.
 */
public final class InstallReflectUtil {
    private InstallReflectUtil() {
    }

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // The nearest declaration wins, so a subclass field hides a same-named one higher up.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must match the declaration exactly; a supertype such as Object
                // will not find a String parameter.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    public static Object getField(Object instance, String name)
            throws NoSuchFieldException, IllegalAccessException {
        return findField(instance, name).get(instance);
    }

    public static void setField(Object instance, String name, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        findField(instance, name).set(instance, value);
    }

    /**
     * Replaces the array field with one that also holds the extra elements: in front of the old
     * ones when insertFirst (so a patch's classes win), else behind them.
     */
    public static void expandFieldArray(Object instance, String fieldName, Object[] extraElements,
            boolean insertFirst) throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(instance, fieldName);
        // For example, original [a, b], extra [p] and insertFirst give [p, a, b]; without
        // insertFirst the result is [a, b, p].
        Object[] original = (Object[]) field.get(instance);
        // The first argument sets the new array's type, so with insertFirst the extras must be
        // typed as the field's element array, or set rejects the result.
        field.set(instance, insertFirst ? combineArray(extraElements, original) : combineArray(original, extraElements));
    }

    /** A new array of the first array's component type holding both arrays' elements in order. */
    public static Object combineArray(Object first, Object second) {
        int firstLength = Array.getLength(first);
        int secondLength = Array.getLength(second);
        Object result = Array.newInstance(first.getClass().getComponentType(), firstLength + secondLength);
        // Elements of second must fit the first's component type, else arraycopy throws
        // ArrayStoreException.
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }

    /** A new array with the value added at the end. */
    public static Object appendArray(Object array, Object value) {
        int length = Array.getLength(array);
        Object result = Array.newInstance(array.getClass().getComponentType(), length + 1);
        System.arraycopy(array, 0, result, 0, length);
        // Array.set throws IllegalArgumentException when value does not fit the component type;
        // [a, b] plus c gives [a, b, c].
        Array.set(result, length, value);
        return result;
    }
}
