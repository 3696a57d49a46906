package com.ralvitia.core.util;

import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.i18n.LanguageUtils;
import com.ralvitia.core.lang.ArrayUtils;
import com.ralvitia.core.lang.Expression;
import com.ralvitia.core.lang.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

/**
 * Checks, empty tests, exception translation and small helpers used throughout the library.
 */
public abstract class RalvitiaUtils {

    /**
     * @see LanguageUtils#checkNull(Object, String)
     */
    public static void checkNull(Object obj, String name) {
        LanguageUtils.checkNull(obj, name);
    }

    /**
     * @see LanguageUtils#checkEmpty(Object, String)
     */
    public static void checkEmpty(Object obj, String name) {
        LanguageUtils.checkEmpty(obj, name);
    }

    /**
     * @see LanguageUtils#checkEmpty(Object, boolean, String)
     */
    public static void checkEmpty(Object obj, boolean trim, String name) {
        LanguageUtils.checkEmpty(obj, trim, name);
    }

    public static boolean isEmpty(Object obj) {
        return isEmpty(obj, false);
    }

    /**
     * Null, a zero-length string (after trim when trim is true), an empty collection or map, and a
     * zero-length array are empty. Any other object, numbers included, is not.
     */
    public static boolean isEmpty(Object obj, boolean trim) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return trim ? obj.toString().trim().length() == 0 : ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * Null is always empty; with empty false nothing else is, with empty true isEmpty decides,
     * blank strings included when ignoreBlankContent is true.
     */
    public static boolean isEmptyObject(Object obj, boolean empty, boolean ignoreBlankContent) {
        if (obj == null) {
            return true;
        }
        return empty && isEmpty(obj, ignoreBlankContent);
    }

    public static <E extends RuntimeException> E transException(Throwable t, Class<E> type) {
        return transException(t, type, null);
    }

    /**
     * Returns t itself when it already is a type and no message is given; otherwise a new type
     * wrapping t (which may be null), with the message when one is given.
     */
    public static <E extends RuntimeException> E transException(Throwable t, Class<E> type, String message) {
        if (message == null && type.isInstance(t)) {
            return type.cast(t);
        }
        try {
            if (message == null) {
                Constructor<E> c = type.getConstructor(Throwable.class);
                return c.newInstance(t);
            }
            Constructor<E> c = type.getConstructor(String.class, Throwable.class);
            return c.newInstance(message, t);
        } catch (ReflectiveOperationException e) {
            throw new RalvitiaException("Cannot create '" + type.getName() + "'.", t);
        }
    }

    public static <T> T defaultValue(T value, T def) {
        return value == null ? def : value;
    }

    /**
     * def when value is null or below min.
     */
    public static <T extends Number> T defaultValue(T value, long min, T def) {
        return value == null || value.longValue() < min ? def : value;
    }

    /**
     * A random UUID as 32 hex digits, without dashes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isArray(Class<?> type) {
        return type != null && type.isArray();
    }

    public static int getArrayLength(Object array) {
        return Array.getLength(array);
    }

    public static Object getArrayValue(Object array, int index) {
        return Array.get(array, index);
    }

    /**
     * @see ArrayUtils#newArrayInstance(Class, int)
     */
    public static Object[] newArrayInstance(Class<?> componentType, int length) {
        return ArrayUtils.newArrayInstance(componentType, length);
    }

    /**
     * @see StringUtils#parseExpression(String, boolean)
     */
    public static Expression parseExpression(String text) {
        return StringUtils.parseExpression(text, false);
    }
}
