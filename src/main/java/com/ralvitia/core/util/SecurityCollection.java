/*
 * Wraps a collection as a read-only view whose reads go to the wrapped collection, so later
 * changes to it show through. Every mutator here, and the iterator's remove, throws the core
 * SecurityException built by denied(). Map.Entry elements leave the iterator wrapped in
 * SecurityEntry so setValue cannot write into a backing map. SecuritySet extends this class, and
 * SecurityMap uses it and denied() for its views and mutators.
 */
package com.ralvitia.core.util;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Read-only view of a Collection: every change throws the core SecurityException, and Map.Entry
 * elements come out as SecurityEntry.
 */
public class SecurityCollection<E> extends AbstractCollection<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Collection<E> collection;

    public SecurityCollection(Collection<E> collection) {
        RalvitiaUtils.checkNull(collection, "collection");
        this.collection = collection;
    }

    /**
     * Returns the exception rather than throwing it, so callers write "throw denied()" and the
     * compiler sees the method end there.
     */
    protected static com.ralvitia.core.exception.SecurityException denied() {
        return new com.ralvitia.core.exception.SecurityException("No modifications are allowed to a security Collection!");
    }

    @Override
    public int size() {
        return collection.size();
    }

    @Override
    public boolean contains(Object o) {
        return collection.contains(o);
    }

    @Override
    public Iterator<E> iterator() {
        // Methods inherited from AbstractCollection, such as toArray and toString, walk this
        // iterator and so also get wrapped entries.
        final Iterator<E> iterator = collection.iterator();
        return new Iterator<E>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public E next() {
                E e = iterator.next();
                // Needed because SecurityMap's entrySet iterates through here; a raw entry would
                // let setValue change the backing map.
                return e instanceof Map.Entry ? (E) new SecurityEntry((Map.Entry) e) : e;
            }

            @Override
            public void remove() {
                throw denied();
            }
        };
    }

    @Override
    public boolean add(E e) {
        throw denied();
    }

    @Override
    public boolean remove(Object o) {
        throw denied();
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        throw denied();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw denied();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw denied();
    }

    @Override
    public void clear() {
        throw denied();
    }
}
