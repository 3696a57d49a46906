/*
 * Wraps a PropertyDescriptor and reads or writes the property on a given bean by calling its
 * getter or setter through reflection. Failures come out as whatever RalvitiaUtils.transException
 * returns for BeanException.
 */
package com.ralvitia.core.bean;

import com.ralvitia.core.exception.BeanException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * One JavaBean property: its name, type and accessors, as java.beans.Introspector found them.
 */
public class Property {

    private final PropertyDescriptor descriptor;

    public Property(PropertyDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public String getName() {
        return descriptor.getName();
    }

    public Class<?> getType() {
        return descriptor.getPropertyType();
    }

    public Type getGenericType() {
        // Prefers the getter's return type and falls back to the setter's parameter type, so the
        // descriptor needs at least one of them.
        Method read = descriptor.getReadMethod();
        if (read != null) {
            return read.getGenericReturnType();
        }
        return descriptor.getWriteMethod().getGenericParameterTypes()[0];
    }

    public boolean isReadable() {
        return descriptor.getReadMethod() != null;
    }

    /**
     * A property without a getter reads as null.
     */
    public Object getValue(Object bean) {
        Method read = descriptor.getReadMethod();
        if (read == null) {
            return null;
        }
        try {
            return read.invoke(bean);
        } catch (InvocationTargetException e) {
            throw RalvitiaUtils.transException(e.getCause(), BeanException.class);
        } catch (Exception e) {
            throw RalvitiaUtils.transException(e, BeanException.class);
        }
    }

    public void setValue(Object bean, Object value) {
        Method write = descriptor.getWriteMethod();
        // Unlike reads, where a missing getter gives null, a missing setter is an error.
        if (write == null) {
            throw new BeanException(" the property '" + getName() + "' is read-only! ");
        }
        try {
            write.invoke(bean, value);
        } catch (InvocationTargetException e) {
            throw RalvitiaUtils.transException(e.getCause(), BeanException.class);
        } catch (Exception e) {
            throw RalvitiaUtils.transException(e, BeanException.class);
        }
    }
}
