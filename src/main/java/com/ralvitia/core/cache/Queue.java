/*
 * Declares a typed element queue with single and array push and pop, limited traversal, and a
 * long-returning clear.
 */
package com.ralvitia.core.cache;

import com.ralvitia.core.util.Foreachor;

public interface Queue<E> {
    void close();
    void flush();

    Class<E> getElementType();

    long size();
    void each(int limit, Foreachor.Eachor<E> eachor);
    boolean push(E element);
    int push(E[] elements);
    E pop();
    E[] pop(int num);
    long clear();
}
