package com.ralvitia.core.bean.support;

import com.ralvitia.core.bean.BMProxy;
import com.ralvitia.core.exception.BeanException;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.util.RalvitiaUtils;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * MapProxy: the entries of a Map&lt;String, ?&gt; seen as properties.
 */
public class MapProxy<E> extends BMProxy<E> {

    private Map<String, Object> map;

    private Class<E> type;

    public MapProxy(Class<E> type) {
        this.type = type;
    }

    @Override
    public Class<E> getInnerType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void replaceInnerObject(E object) {
        if (!(object instanceof Map)) {
            throw new BeanException(" is not typeof java.util.Map - InstanceType:'" + (object == null ? null : object.getClass()) + "'! ");
        }
        map = (Map<String, Object>) object;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E getInnerObject() {
        return (E) map;
    }

    @Override
    public void set(String name, Object value, boolean useDepth) {
        set(getInnerObject(), name, value, useDepth);
    }

    @Override
    public Object get(String name, boolean useDepth) {
        return get(getInnerObject(), name, useDepth);
    }

    @Override
    public <T> T get(String name, Class<T> valueType, boolean useDepth) {
        return get(getInnerObject(), name, valueType, useDepth);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void set(E instance, String name, Object value, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            setPropertyValue(instance == map ? this : BMProxy.getInstance(instance), name, value);
        } else {
            ((Map<String, Object>) instance).put(name, value);
        }
    }

    @Override
    public Object get(E instance, String name, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return getPropertyValue(instance == map ? this : BMProxy.getInstance(instance), name, false, null);
        }
        return ((Map<?, ?>) instance).get(name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(E instance, String name, Class<T> valueType, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return (T) getPropertyValue(instance == map ? this : BMProxy.getInstance(instance), name, true, valueType);
        }
        return Conver.mapping(valueType, ((Map<?, ?>) instance).get(name));
    }

    @Override
    public int getPorpertyCount() {
        return map.size();
    }

    @Override
    public Class<?> getPorpertyType(String name) {
        Object value = map.get(name);
        return value == null ? null : value.getClass();
    }

    @Override
    public Type getPorpertyGenericType(String name) {
        return getPorpertyType(name);
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Iterator<Object> valuesIterator() {
        return map.values().iterator();
    }

    @Override
    public Iterator<Map.Entry<String, Object>> entryIterator() {
        return map.entrySet().iterator();
    }

    @Override
    public boolean containsKey(String name) {
        return map.containsKey(name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public E newInstance() {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw RalvitiaUtils.transException(e, BeanException.class);
        }
    }
}
