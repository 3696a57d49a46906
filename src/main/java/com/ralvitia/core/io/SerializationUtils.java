package com.ralvitia.core.io;

import java.io.Serializable;

/**
 * Java serialization through commons-lang3; failures are thrown as its SerializationException.
 */
public abstract class SerializationUtils {

	/**
	 * The object must be Serializable.
	 */
	public static byte[] serialize(Object object) {
		return org.apache.commons.lang3.SerializationUtils.serialize((Serializable) object);
	}

	public static Object deserialize(byte[] data) {
		return org.apache.commons.lang3.SerializationUtils.deserialize(data);
	}

	/**
	 * A ClassCastException when the object is not of the given type.
	 */
	public static <T> T deserialize(byte[] data, Class<T> type) {
		return type.cast(deserialize(data));
	}
}
