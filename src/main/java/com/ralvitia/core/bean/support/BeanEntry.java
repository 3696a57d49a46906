/*
 * Exposes one bean property as a live map entry: the key comes from the property, and each read or
 * write goes through the proxy by property name.
 */
package com.ralvitia.core.bean.support;

import com.ralvitia.core.bean.Property;

import java.util.Map;

/**
 * Bean Map Entry for JavaBean
 * 
 */
public class BeanEntry implements Map.Entry<String, Object> {
    
    private Property property;
    private BeanProxy<?> proxy;
    
    public BeanEntry(Property property, BeanProxy<?> proxy) {
        this.property = property;
        this.proxy = proxy;
    }

    @Override
    public String getKey() {
        return property.getName();
    }

    @Override
    public Object getValue() {
        return proxy.get(property.getName());
    }

    @Override
    public Object setValue(Object value) {
        // Reads the current value before writing, so the caller gets back what the property held.
        Object oldValue = proxy.get(property.getName());
        proxy.set(property.getName(), value);
        return oldValue;
    }

}
