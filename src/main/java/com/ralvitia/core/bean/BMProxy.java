package com.ralvitia.core.bean;

import com.ralvitia.core.bean.support.BeanProxy;
import com.ralvitia.core.bean.support.CacheProxy;
import com.ralvitia.core.bean.support.MapProxy;
import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.exception.BeanException;
import com.ralvitia.core.lang.Types;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

/**
 * Bean/Map proxy: reads and writes the properties of a JavaBean, the entries of a Map or the
 * keys of a Cache by name. A name such as "a.b.c" walks nested objects when depth is on.
 */
public abstract class BMProxy<E> {

    /**
     * Picks the proxy for the object: CacheProxy for a Cache, MapProxy for a Map, BeanProxy for
     * any other object.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> BMProxy<T> getInstance(T bean) {
        if (bean == null) {
            throw new BeanException(" the bean is null! ");
        }
        if (bean instanceof BMProxy) {
            return (BMProxy<T>) bean;
        }
        BMProxy proxy;
        if (bean instanceof Cache) {
            proxy = new CacheProxy(bean.getClass());
        } else if (bean instanceof Map) {
            proxy = new MapProxy();
        } else {
            proxy = new BeanProxy(bean.getClass());
        }
        proxy.replaceInnerObject(bean);
        return proxy;
    }

    /**
     * True for a Map, a Cache or a JavaBean; false for null and plain values.
     */
    public static boolean isSupportBean(Object bean) {
        return bean != null && (bean instanceof Map || bean instanceof Cache || Types.isBean(bean.getClass()));
    }

    protected static boolean isDepthKey(String name) {
        return name != null && name.indexOf('.') > 0;
    }

    /**
     * Sets "a.b.c" on the object reached through a and b; a null object on the way fails.
     */
    protected static void setPropertyValue(BMProxy<?> proxy, String name, Object value) {
        int pos = name.indexOf('.');
        if (pos < 0) {
            proxy.set(name, value, false);
            return;
        }
        String head = name.substring(0, pos);
        Object child = proxy.get(head, false);
        if (child == null) {
            throw new BeanException(" the property '" + head + "' is null! ");
        }
        setPropertyValue(getInstance(child), name.substring(pos + 1), value);
    }

    /**
     * Reads "a.b.c"; a null object on the way gives null. With typed, the value is converted to
     * type.
     */
    protected static Object getPropertyValue(BMProxy<?> proxy, String name, boolean typed, Class<?> type) {
        int pos = name.indexOf('.');
        if (pos < 0) {
            return typed ? proxy.get(name, type, false) : proxy.get(name, false);
        }
        Object child = proxy.get(name.substring(0, pos), false);
        if (child == null) {
            return null;
        }
        return getPropertyValue(getInstance(child), name.substring(pos + 1), typed, type);
    }

    /**
     * Null for an unknown name.
     */
    public Object get(String name) {
        return get(name, true);
    }

    /**
     * The value is converted to the property's type.
     */
    public void set(String name, Object value) {
        set(name, value, true);
    }

    public abstract E getInnerObject();

    public abstract void replaceInnerObject(E object);

    public abstract void set(String name, Object value, boolean useDepth);

    public abstract Object get(String name, boolean useDepth);

    public abstract <T> T get(String name, Class<T> valueType, boolean useDepth);

    /**
     * The number of entries entryIterator yields.
     */
    public abstract int getPorpertyCount();

    public abstract Class<?> getPorpertyType(String name);

    public abstract Type getPorpertyGenericType(String name);

    public abstract Iterator<Map.Entry<String, Object>> entryIterator();

    public abstract boolean containsKey(String name);
}
