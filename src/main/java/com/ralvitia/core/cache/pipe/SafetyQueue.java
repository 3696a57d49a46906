/*
 * Serializes access to a wrapped Queue by running every call while holding syncobj, forwarding
 * arguments and results unchanged. A caller-supplied syncobj lets this queue share exclusion with
 * other wrappers that lock the same object; otherwise a private Object is used. each keeps the
 * lock for the whole call.
 */
package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Queue;
import com.ralvitia.core.util.Foreachor.Eachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 安全线程代理Queue，所有操作顺序执行，遵循Synchronized法则<br>
 * <b>注意:</b>each操作，对其所有操作均不可中断
 *
 */
public class SafetyQueue<E> implements Queue<E> {

    private final Queue<E> queue;
    private final Object syncobj;

    public SafetyQueue(Queue<E> queue) {
        this(queue, null);
    }

    /**
     * queue must pass RalvitiaUtils.checkEmpty. A null syncobj is replaced by a fresh Object that
     * only this instance locks on.
     */
    public SafetyQueue(Queue<E> queue, Object syncobj) {
        RalvitiaUtils.checkEmpty(queue, "queue");
        this.queue = queue;
        if (syncobj == null) {
            syncobj = new Object();
        }
        this.syncobj = syncobj;
    }

    @Override
    public Class<E> getElementType() {
        synchronized (syncobj) {
            return queue.getElementType();
        }
    }

    @Override
    public boolean push(E value) {
        synchronized (syncobj) {
            return queue.push(value);
        }
    }

    @Override
    public int push(E[] values) {
        synchronized (syncobj) {
            return queue.push(values);
        }
    }

    @Override
    public E pop() {
        synchronized (syncobj) {
            return queue.pop();
        }
    }

    @Override
    public E[] pop(int size) {
        // A batch pop happens in one lock hold, so concurrent pops through syncobj never
        // interleave inside a batch.
        synchronized (syncobj) {
            return queue.pop(size);
        }
    }

    @Override
    public long size() {
        synchronized (syncobj) {
            return queue.size();
        }
    }

    @Override
    public void each(int batch, Eachor<E> eachor) {
        // The lock stays held for the whole walk, so a slow eachor stalls push and pop from other
        // threads.
        synchronized (syncobj) {
            queue.each(batch, eachor);
        }
    }

    @Override
    public long clear() {
        synchronized (syncobj) {
            return queue.clear();
        }
    }

    @Override
    public void flush() {
        synchronized (syncobj) {
            queue.flush();
        }
    }

    @Override
    public void close() {
        synchronized (syncobj) {
            queue.close();
        }
    }

    /**
     * Default serialization of the fields runs under syncobj, so it cannot interleave with queue
     * operations through this wrapper.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        synchronized (syncobj) {
            out.defaultWriteObject();
        }
    }

}
