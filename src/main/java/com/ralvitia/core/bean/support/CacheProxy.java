/*
 * Adapts a cache to the bean proxy contract, so bean-style property access works on cache
 * contents. Each get and set either goes straight to the cache by name or, when depth lookup is
 * requested and the name counts as a depth key, hands off to the inherited property-path helpers.
 * replaceInnerObject must run before the methods that use the held cache, because that field
 * starts unset.
 */
package com.ralvitia.core.bean.support;

import com.ralvitia.core.bean.BMProxy;
import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.adapter.CacheEntryIterator;
import com.ralvitia.core.cache.adapter.CacheValueIterator;
import com.ralvitia.core.exception.BeanException;
import com.ralvitia.core.lang.Conver;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * CacheProxy
 * 
 */
public class CacheProxy<E> extends BMProxy<E> {
    
    private Cache<String, Object> cache;
    
    private Class<E> type;
    
    public CacheProxy(Class<E> type) {
        this.type = type;
    }
    
    public Class<E> getInnerType() {
        return type;
    }
    
    @SuppressWarnings("unchecked")
    public void replaceInnerObject(E object) {
        // A null object also fails this test, and then building the message with object.getClass()
        // throws a NullPointerException instead of the BeanException.
        if (!(object instanceof Cache)) {
            throw new BeanException(" is not typeof com.ralvitia.core.cache.Cache - InstanceType:'" + object.getClass() + "'! ");
        }
        cache = (Cache<String, Object>) object;
    }
    
    public void set(String name, Object value, boolean useDepth) {
        // Depth lookup needs both the flag and a name that isDepthKey accepts; otherwise the whole
        // name is used as one plain cache key.
        if (useDepth && isDepthKey(name)) {
            setPropertyValue(this, name, value);
        } else {
            cache.set(name, value);
        }
    }

    public Object get(String name, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return getPropertyValue(this, name, false, null);
        } else {
            return cache.get(name);
        }
    }

    @SuppressWarnings("unchecked")
    public <T>T get(String name, Class<T> valueType, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return (T) getPropertyValue(this, name, true, valueType);
        } else {
            // Converts the raw cached value to valueType with Conver.mapping, while the depth
            // branch asks the helper to do the conversion.
            return Conver.mapping(valueType, cache.get(name));
        }
    }

    @SuppressWarnings("unchecked")
    public void set(E instance, String name, Object value, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            // Wraps the given instance in its own proxy, so the path walk starts from that cache
            // rather than the held one.
            setPropertyValue(BMProxy.getInstance(instance), name, value);
        } else {
            ((Cache<String, Object>) instance).set(name, value);
        }
    }

    @SuppressWarnings("unchecked")
    public Object get(E instance, String name, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return getPropertyValue(BMProxy.getInstance(instance), name, false, null);
        } else {
            return ((Cache<String, Object>) instance).get(name);
        }
    }

    @SuppressWarnings("unchecked")
    public <T>T get(E instance, String name, Class<T> valueType, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return (T) getPropertyValue(BMProxy.getInstance(instance), name, true, valueType);
        } else {
            return Conver.mapping(valueType, ((Cache<String, Object>) instance).get(name));
        }
    }

    @Override
    public int getPorpertyCount() {
        // Narrows the cache's size to the int that the proxy contract returns.
        return (int)cache.size();
    }

    @Override
    public Class<?> getPorpertyType(String name) {
        // The type comes from the stored value's runtime class, so a missing key or a null value
        // gives null.
        Object value = cache.get(name);
        if (value != null) {
            return value.getClass();
        }
        return null;
    }
    
    @Override
    public Type getPorpertyGenericType(String name) {
        // Cache entries carry no generic information, so the generic type is just the runtime
        // class.
        return getPorpertyType(name);
    }
    
    public Set<String> keySet() {
        // Key listing is refused; entries and values are reachable only through the two iterators
        // below.
        throw new BeanException(" not support keySet method. ");
    }
    
    public Iterator<Object> valuesIterator() {
        return new CacheValueIterator<>(cache);
    }
    
    public Iterator<Map.Entry<String, Object>> entryIterator() {
        return new CacheEntryIterator<>(cache);
    }
    
    public boolean containsKey(String name) {
        return cache.contains(name);
    }
    
    public E newInstance() {
        // No cache is created here; one only enters through replaceInnerObject.
        throw new BeanException(" not support newInstance method. ");
    }

    @SuppressWarnings("unchecked")
    @Override
    public E getInnerObject() {
        return (E)cache;
    }
}
