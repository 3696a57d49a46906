/*
 * A serializable key-value pair whose key and value can both be replaced.
 */
package com.ralvitia.core.lang.entry;

import java.io.Serializable;

public interface Entry<K, V> extends Serializable {
	
	public V getValue();
	
	public void setValue(V value);
	
	public K getKey();

	public void setKey(K key);

}
