/*
 * Holds a Key for the AES and RSA helpers, either as given or rebuilt from the hex text of a
 * serialized Key, as produced by the key generators.
 */
package com.ralvitia.core.encrypt;

import com.ralvitia.core.io.SerializationUtils;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.Serializable;
import java.security.Key;

/**
 * 加密秘钥对象
 */
public class EncryptKey implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Key key;
	
	/**
	 * @param key 密匙
	 */
	public EncryptKey(Key key){
		RalvitiaUtils.checkEmpty(key,"key");
		this.key=key;
	}
	
	/**
	 * @param keyString 密匙
	 */
	public EncryptKey(String keyString){
		RalvitiaUtils.checkEmpty(keyString,"key");
		// The hex text is turned back into bytes before those bytes are deserialized as a Key.
		this.key=SerializationUtils.deserialize(Encrypt.string2Byte(keyString),Key.class);
	}

	public Key getKey() {
		return key;
	}
}
