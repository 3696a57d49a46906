package com.ralvitia.core.cache.support;

import com.ralvitia.core.exception.CacheException;
import com.ralvitia.core.io.SerializationUtils;

/**
 * Base for caches that store keys and values as bytes produced by SerializationUtils.
 */
public abstract class AbstractStoreCache<K, V> extends AbstractCache<K, V> {

	protected AbstractStoreCache(Class<K> keyType, Class<V> valueType) {
		super(keyType, valueType);
	}

	/**
	 * <p> Description: to bytes </p>
	 *
	 * @param object
	 * @return byte[]
	 */
	protected byte[] toBytes(Object object) {
		if (object == null) {
			return null;
		}
		return SerializationUtils.serialize(object);
	}

	/**
	 * <p> Description: to object </p>
	 *
	 * @param objectBytes
	 * @return Object
	 */
	protected Object toObject(byte[] objectBytes) {
		// A null or zero-length array decodes to null, so an empty stored value reads back as
		// absent.
		if (objectBytes == null || objectBytes.length == 0) {
			return null;
		}
		return SerializationUtils.deserialize(objectBytes);
	}

	protected <T> T toObject(byte[] objectBytes, Class<T> objectType) {
		Object obj = toObject(objectBytes);

		if (obj == null) {
			return null;
		}

		// The type is checked after decoding, so a value of the wrong class raises CacheException
		// here instead of a ClassCastException in the caller.
		if (!objectType.isAssignableFrom(obj.getClass())) {
			throw new CacheException(" object '" + obj.getClass().getName() + "' not typeof " +
				objectType.getName());
		}

		return (T) obj;
	}

	/**
	 * <p> Description: key to bytes </p>
	 *
	 * @param key
	 * @return byte[]
	 */
	protected byte[] key2Bytes(K key) {
		if (key == null) {
			return null;
		}
		return toBytes(key);
	}

	/**
	 * <p> Description: bytes to  key </p>
	 *
	 * @param keyBytes
	 * @return K
	 */
	protected K key2Object(byte[] keyBytes) {
		if (keyBytes == null) {
			return null;
		}
		return (K) toObject(keyBytes);
	}

	/**
	 * <p> Description: value to bytes </p>
	 *
	 * @param value
	 * @return byte[]
	 */
	protected byte[] value2Bytes(V value) {
		if (value == null) {
			return null;
		}
		return toBytes(value);
	}

	/**
	 * <p> Description: bytes to value </p>
	 *
	 * @param valueBytes
	 * @return V
	 */
	protected V value2Object(byte[] valueBytes) {
		if (valueBytes == null) {
			return null;
		}
		return (V) toObject(valueBytes);
	}

}
