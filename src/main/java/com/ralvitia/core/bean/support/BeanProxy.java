/*
 * Reflects a bean class once into a name-to-Property map plus a list of its readable properties,
 * then serves reads, typed reads and converted writes by looking names up there and applying them
 * to the current inner object. Depth keys are handed, with this proxy, to the inherited
 * setPropertyValue and getPropertyValue. The constructor only introspects, so the inner object
 * must be supplied through replaceInnerObject before values are read or written.
 */
package com.ralvitia.core.bean.support;

import com.ralvitia.core.bean.BMProxy;
import com.ralvitia.core.bean.Property;
import com.ralvitia.core.exception.BeanException;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.lang.Types;
import com.ralvitia.core.util.RalvitiaUtils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JavaBean proxy over the properties java.beans.Introspector finds (getClass excluded). Names
 * are matched exactly first, then ignoring case, so "poolsize" and "POOLSIZE" both reach
 * poolSize.
 */
public class BeanProxy<E> extends BMProxy<E> {

    /**
     * The class the current maps were built from; introspect replaces it together with properties
     * and readables.
     */
    private Class<E> type;

    private E object;

    /**
     * Keyed by exact property name in descriptor order, and that order decides which property a
     * case-insensitive lookup finds first.
     */
    private Map<String, Property> properties;

    /**
     * The readable properties, in the order entryIterator yields them.
     */
    private List<Property> readables;

    public BeanProxy(Class<E> type) {
        RalvitiaUtils.checkNull(type, "type");
        introspect(type);
    }

    private void introspect(Class<E> type) {
        PropertyDescriptor[] descriptors;
        try {
            descriptors = Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw RalvitiaUtils.transException(e, BeanException.class);
        }
        // The fields are assigned only after getBeanInfo succeeds, so a failed re-introspection
        // leaves the proxy on its previous class.
        this.type = type;
        // New collections are built rather than cleared ones reused, so an iterator already taken
        // from entryIterator keeps walking the old list.
        this.properties = new LinkedHashMap<>();
        this.readables = new ArrayList<>();
        for (PropertyDescriptor descriptor : descriptors) {
            Property property = new Property(descriptor);
            properties.put(property.getName(), property);
            if (property.isReadable()) {
                readables.add(property);
            }
        }
    }

    protected Property getProperty(String name) {
        Property property = properties.get(name);
        // A null name skips the scan and yields null. The scan returns the first case-insensitive
        // match, so two properties that differ only in case resolve to the earlier one.
        if (property == null && name != null) {
            for (Property p : properties.values()) {
                if (p.getName().equalsIgnoreCase(name)) {
                    return p;
                }
            }
        }
        return property;
    }

    @Override
    public E getInnerObject() {
        return object;
    }

    /**
     * An object of another class makes the proxy read that class's properties.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void replaceInnerObject(E object) {
        RalvitiaUtils.checkNull(object, "object");
        // This compares exact classes, so an instance of a subclass triggers a new introspection
        // and its extra properties become visible, while an instance of the same class reuses the
        // maps.
        if (object.getClass() != type) {
            introspect((Class<E>) object.getClass());
        }
        this.object = object;
    }

    @Override
    public void set(String name, Object value, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            setPropertyValue(this, name, value);
            return;
        }
        Property property = getProperty(name);
        // An unknown name is an error here, whereas get returns null for it.
        if (property == null) {
            throw new BeanException(" the property '" + name + "' is not exists in " + type.getName() + "! ");
        }
        // The value is converted by Conver.mapping to the property's type, wrapped by Types.wrap
        // when it is primitive, before the setter is called.
        property.setValue(object, Conver.mapping(Types.wrap(property.getType()), value));
    }

    @Override
    public Object get(String name, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return getPropertyValue(this, name, false, null);
        }
        Property property = getProperty(name);
        return property == null ? null : property.getValue(object);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String name, Class<T> valueType, boolean useDepth) {
        if (useDepth && isDepthKey(name)) {
            return (T) getPropertyValue(this, name, true, valueType);
        }
        // A non-depth typed read goes through the untyped get and then converts, so a missing
        // property hands Conver.mapping a null.
        return Conver.mapping(valueType, get(name, false));
    }

    @Override
    public int getPorpertyCount() {
        // Counts readable properties only, so a write-only property is not counted even though
        // containsKey finds it and set can write it.
        return readables.size();
    }

    @Override
    public Class<?> getPorpertyType(String name) {
        Property property = getProperty(name);
        return property == null ? null : property.getType();
    }

    @Override
    public Type getPorpertyGenericType(String name) {
        Property property = getProperty(name);
        return property == null ? null : property.getGenericType();
    }

    @Override
    public Iterator<Map.Entry<String, Object>> entryIterator() {
        final Iterator<Property> iterator = readables.iterator();
        // No remove is overridden, so Iterator's default remove throws
        // UnsupportedOperationException.
        return new Iterator<Map.Entry<String, Object>>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Map.Entry<String, Object> next() {
                return new BeanEntry(iterator.next(), BeanProxy.this);
            }
        };
    }

    @Override
    public boolean containsKey(String name) {
        return getProperty(name) != null;
    }
}
