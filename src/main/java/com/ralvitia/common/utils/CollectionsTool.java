/*
 * Null-tolerant emptiness checks: a null array or collection counts as empty, as does one with no
 * elements.
 */
package com.ralvitia.common.utils;

import java.util.Collection;

public class CollectionsTool {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
