/*
 * Creates an object through a declared constructor picked by parameter types, private ones
 * included, and turns every reflection failure into CoreException.
 */
package com.ralvitia.core.lang;

import com.ralvitia.core.exception.CoreException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Class helpers.
 */
public abstract class ClassUtils {

    /**
     * Calls the constructor with paramTypes (none when null), private ones included.
     */
    public static <T> T newInstance(Class<T> type, Class<?>[] paramTypes, Object[] args) {
        try {
            // A null paramTypes or args becomes an empty array, so passing null for both selects
            // and calls the no-argument constructor.
            Constructor<T> c = type.getDeclaredConstructor(paramTypes == null ? new Class<?>[0] : paramTypes);
            c.setAccessible(true);
            return c.newInstance(args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            // The constructor's own exception is unwrapped first, so callers see what the
            // constructor threw; transException hands it back unchanged when it already is a
            // CoreException.
            throw RalvitiaUtils.transException(e.getTargetException(), CoreException.class);
        } catch (ReflectiveOperationException e) {
            throw RalvitiaUtils.transException(e, CoreException.class);
        }
    }
}
