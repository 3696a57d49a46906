package com.ralvitia.core.lang;

import com.ralvitia.core.exception.CoreException;
import com.ralvitia.core.json.JSON;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Type conversion: to(..) between simple values (text, numbers, booleans, characters, enums),
 * mapping(..) also between beans and maps.
 */
public abstract class Conver {

    /**
     * Converts a simple value. Null, and blank text for a non-text type, give null; a value that
     * cannot be converted throws CoreException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T to(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        Class<?> target = Types.wrap(type);
        if (target.isInstance(value)) {
            return (T) value;
        }
        if (target == String.class) {
            return (T) (value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
        }
        String text = value.toString().trim();
        if (!(value instanceof Number) && text.length() == 0) {
            return null;
        }
        try {
            if (Number.class.isAssignableFrom(target)) {
                BigDecimal n = value instanceof Boolean ? ((Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(text);
                return (T) toNumber(n, target);
            }
            if (target == Boolean.class) {
                return (T) Boolean.valueOf(value instanceof Number ? ((Number) value).doubleValue() != 0 : "true".equalsIgnoreCase(text) || "1".equals(text));
            }
            if (target == Character.class && text.length() == 1) {
                return (T) Character.valueOf(text.charAt(0));
            }
            if (target.isEnum()) {
                if (value instanceof Number) {
                    return (T) target.getEnumConstants()[((Number) value).intValue()];
                }
                return (T) Enum.valueOf((Class<Enum>) target, text);
            }
        } catch (RuntimeException e) {
            throw new CoreException("Cannot convert '" + value + "' to " + type.getName() + ".", e);
        }
        throw new CoreException("Cannot convert " + value.getClass().getName() + " to " + type.getName() + ".");
    }

    /**
     * Converts each element (see to(Object, Class)) into a new array of type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] to(Object[] values, Class<T> type) {
        if (values == null) {
            return null;
        }
        T[] result = (T[]) Array.newInstance(Types.wrap(type), values.length);
        for (int i = 0; i < values.length; i++) {
            result[i] = to(values[i], type);
        }
        return result;
    }

    /**
     * Like to(..) for simple types; a bean or map value is copied onto a new instance of type
     * through its JSON form.
     */
    @SuppressWarnings("unchecked")
    public static <T> T mapping(Class<T> type, Object value) {
        if (value == null || Types.wrap(type).isInstance(value)) {
            return (T) value;
        }
        if (Types.isSupport(type) || Types.isSupport(value.getClass())) {
            return to(value, type);
        }
        return JSON.toObject(JSON.toString(value), type);
    }

    private static Number toNumber(BigDecimal n, Class<?> target) {
        if (target == Integer.class) return n.intValueExact();
        if (target == Long.class) return n.longValueExact();
        if (target == Short.class) return n.shortValueExact();
        if (target == Byte.class) return n.byteValueExact();
        if (target == Double.class) return n.doubleValue();
        if (target == Float.class) return n.floatValue();
        if (target == BigInteger.class) return n.toBigIntegerExact();
        return n;
    }
}
