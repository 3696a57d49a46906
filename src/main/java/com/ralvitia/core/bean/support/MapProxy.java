/*
 * Exposes a map's entries through the same property calls as BeanProxy, but with exact,
 * case-sensitive keys and no conversion on write. The map is held by reference, not copied. It
 * stays null until replaceInnerObject is called, so that call must come first.
 */
package com.ralvitia.core.bean.support;

import com.ralvitia.core.bean.BMProxy;
import com.ralvitia.core.exception.BeanException;
import com.ralvitia.core.lang.Conver;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

/**
 * MapProxy: the entries of a Map&lt;String, ?&gt; seen as properties.
 */
public class MapProxy<E> extends BMProxy<E> {

    private Map<String, Object> map;

    @SuppressWarnings("unchecked")
    @Override
    public void replaceInnerObject(E object) {
        if (!(object instanceof Map)) {
            throw new BeanException(" is not typeof java.util.Map - InstanceType:'" + (object == null ? null : object.getClass()) + "'! ");
        }
        // The key type is not checked; the cast only assumes String keys.
        map = (Map<String, Object>) object;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E getInnerObject() {
        return (E) map;
    }

    @Override
    public void set(String name, Object value, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            setPropertyValue(this, name, value);
        } else {
            map.put(name, value);
        }
    }

    @Override
    public Object get(String name, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return getPropertyValue(this, name, false, null);
        }
        return map.get(name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String name, Class<T> valueType, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return (T) getPropertyValue(this, name, true, valueType);
        }
        return Conver.mapping(valueType, map.get(name));
    }

    @Override
    public int getPorpertyCount() {
        return map.size();
    }

    @Override
    public Class<?> getPorpertyType(String name) {
        Object value = map.get(name);
        // Returns the runtime class of the current value, so an Integer value gives Integer.class.
        // A missing key and a null value both give null.
        return value == null ? null : value.getClass();
    }

    @Override
    public Type getPorpertyGenericType(String name) {
        // A Class is a Type, so the generic type is the same runtime class.
        return getPorpertyType(name);
    }

    @Override
    public Iterator<Map.Entry<String, Object>> entryIterator() {
        // This is the map's own iterator, so remove and setValue change the map wherever the map
        // allows them.
        return map.entrySet().iterator();
    }

    @Override
    public boolean containsKey(String name) {
        return map.containsKey(name);
    }
}
