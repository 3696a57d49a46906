/*
 * Holds a string with parallel arrays of keys and values, where values[i] belongs to keys[i]. The
 * values come either from an array whose length must match the keys, or from looking up each key
 * on a bean through BMProxy.
 */
package com.ralvitia.core.lang;

import com.ralvitia.core.bean.BMProxy;
import com.ralvitia.core.exception.RalvitiaException;

import java.io.Serializable;
import java.util.Map;

public class StringMap implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String str;
	private String[] keys;
	private Object[] values;
	
	public StringMap() {
	}
	
	public StringMap(String str, String[] keys) {
		// The cast selects the array constructor, so the values start out null.
		this(str, keys, (Object[])(null));
	}
	
	public StringMap(String str, String[] keys, Map<String, ?> map) {
		this(str, keys);
		// A Map is not an Object[], so this call resolves to setValues(Object), and the map is
		// read through the same proxy lookup as a bean.
		setValues(map);
	}
	
	public StringMap(String str, String[] keys, Object bean) {
		this(str, keys);
		setValues(bean);
	}

	public StringMap(String str, String[] keys, Object[] values) {
		this.str = str;
		this.keys = keys;
		setValues(values);
	}

	public String getString() {
		return str;
	}
	
	public String[] getKeys() {
		return keys;
	}
	
	public void setKeys(String[] keys) {
		this.keys = keys;
	}

	public void setString(String str) {
		this.str = str;
	}
	
	public Object[] getValues() {
		return values;
	}

	public void setValues(Object[] values) {
		// A null array is accepted and clears the values. A non-null array needs the keys to be
		// set already.
		if (values != null && values.length != keys.length) {
			throw new RalvitiaException(" StringParser keys.length!=values.length! ");
		}
		this.values = values;
	}
	
	public void setValues(Object bean) {
		setValues(bean, false);
	}
	
	public void setValues(Object bean, boolean caseSensitive) {
		values = null;
		if (bean != null) {
			BMProxy proxy = BMProxy.getInstance(bean);
			values = new Object[keys.length];
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				if (caseSensitive) {
					// When the flag is true, a key such as "name" is looked up as "NAME".
					key = key.toUpperCase();
				}
				values[i] = proxy.get(key);
			}
		}
	}

}
