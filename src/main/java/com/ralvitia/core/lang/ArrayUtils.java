package com.ralvitia.core.lang;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Array helpers.
 */
public abstract class ArrayUtils {

    public static Class<?> getComponentType(Object[] array) {
        return array.getClass().getComponentType();
    }

    /**
     * The most specific class shared by the non-null elements; Object when there are none.
     */
    public static Class<?> getComponentType(Collection<?> collection) {
        Class<?> type = null;
        for (Object e : collection) {
            if (e == null) {
                continue;
            }
            if (type == null) {
                type = e.getClass();
            }
            while (!type.isInstance(e)) {
                type = type.getSuperclass();
            }
        }
        return type == null ? Object.class : type;
    }

    /**
     * A new array of the given component type; a primitive type gives an array of its wrapper,
     * a null type an Object array.
     */
    public static Object[] newArrayInstance(Class<?> componentType, int length) {
        return (Object[]) Array.newInstance(componentType == null ? Object.class : Types.wrap(componentType), length);
    }

    public static <T> Set<T> toSet(T[] array) {
        Set<T> set = new LinkedHashSet<T>();
        if (array != null) {
            set.addAll(Arrays.asList(array));
        }
        return set;
    }
}
