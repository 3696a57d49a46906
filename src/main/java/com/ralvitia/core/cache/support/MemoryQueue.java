/*
 * Keeps a first-in first-out queue of elements in a LinkedList held only in memory. push and
 * push(E[]) append at the tail and skip nulls, while pop and pop(size) take from the head; each,
 * clear and removeItem work on the same list.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.util.Foreachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.LinkedList;

/**
 * 内存队列
 *
 * @param <E>
 */
public class MemoryQueue<E> extends AbstractQueue<E> {
    private final LinkedList<E> queue = new LinkedList<>();

    /**
     * @param elementType 元素类型
     */
    public MemoryQueue(Class<E> elementType) {
        super(elementType);
    }

    @Override
    public boolean push(E e) {
        if (e == null) {
            return false;
        }
        return queue.add(e);
    }

    @Override
    public int push(E[] e) {
        if (e == null || e.length == 0) {
            return 0;
        }
        int pushSize = 0;
        for (int i = 0; i < e.length; i++) {
            // Null slots are skipped and not counted, so {a, null, b} adds two and returns 2.
            if (e[i] != null && queue.add(e[i])) {
                pushSize++;
            }
        }
        return pushSize;
    }

    @Override
    public E pop() {
        if (queue.size() > 0) {
            return queue.pop();
        } else {
            return null;
        }
    }

    @Override
    public E[] pop(int size) {
        int popSize = queue.size();
        if (popSize > 0) {
            // Caps the request at the current length: asking for 5 from a queue of 3 returns an
            // array of 3. An empty queue gives null, not an empty array.
            if (popSize < size) {
                size = popSize;
            }
            @SuppressWarnings("unchecked")
            E[] dest = (E[]) RalvitiaUtils.newArrayInstance(getElementType(), size);
            for (int i = 0; i < size; i++) {
                dest[i] = queue.pop();
            }
            return dest;
        } else {
            return null;
        }
    }

    @Override
    public long size() {
        return queue.size();
    }

    @Override
    public void each(int batch, Foreachor.Eachor<E> eachor) {
        // Elements are passed in queue order with a zero-based index until eachor returns false.
        int index = 0;
        for (E next : queue) {
            if (!eachor.at(index, next)) break;
            index++;
        }
    }

    @Override
    public long clear() {
        // The count is read before clearing so the caller learns how many elements were dropped.
        int size = queue.size();
        queue.clear();
        return size;
    }

    public boolean removeItem(E item) {
        if (item == null) {
            return false;
        }
        // Removes only the first element equal to item, as LinkedList.remove does.
        return queue.remove(item);
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }
}
