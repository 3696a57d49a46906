package com.ralvitia.core.lang;

import java.util.Collection;
import java.util.Date;

/**
 * Type tests: simple values that Conver turns into text and back, and beans (property holders).
 */
public abstract class Types {

    /**
     * Primitives and their wrappers, numbers, text, enums and dates.
     */
    public static boolean isSupport(Class<?> type) {
        return type != null && (type.isPrimitive() || Number.class.isAssignableFrom(type)
                || CharSequence.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class
                || type.isEnum() || Date.class.isAssignableFrom(type));
    }

    /**
     * Anything that holds named properties: a JavaBean, a Map or a Cache; not a simple value,
     * an array or a collection.
     */
    public static boolean isBean(Class<?> type) {
        return type != null && type != Object.class && !isSupport(type) && !type.isArray()
                && !Collection.class.isAssignableFrom(type);
    }

    /**
     * The wrapper of a primitive type; any other type unchanged.
     */
    public static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
