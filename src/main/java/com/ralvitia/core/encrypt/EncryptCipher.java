package com.ralvitia.core.encrypt;

import com.ralvitia.core.exception.EncryptException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * 加解密处理对象
 */
public class EncryptCipher {

	/**
	 * 使用 AES 加密
	 */
	public static final String TRANS_AES="AES";
	
	/**
	 * 使用 RSA 加密
	 */
	public static final String TRANS_RSA="RSA";
	
	/**
	 * 执行 加密
	 */
	public static final int OPMODE_ENCRYPT=Cipher.ENCRYPT_MODE;
	
	/**
	 * 执行 解密
	 */
	public static final int OPMODE_DECRYPT=Cipher.DECRYPT_MODE;
	
	private String transformation;
	
	private Cipher cipher;
	
	/**
	 * @param key 密匙
	 * @param transformation 加密的方法
	 * @param opmode 执行方式
	 */
	public EncryptCipher(Key key,String transformation,int opmode){
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(transformation,"transformation");
		this.init(new EncryptKey(key), transformation, opmode);
	}
	
	/**
	 * @param key 密匙
	 * @param transformation 加密的方法
	 * @param opmode 执行方式
	 */
	public EncryptCipher(String key,String transformation,int opmode){
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(transformation,"transformation");
		this.init(new EncryptKey(key), transformation, opmode);
	}
	
	/**
	 * @param cipher 已生成的 cipher
	 */
	public EncryptCipher(Cipher cipher){
		RalvitiaUtils.checkEmpty(cipher,"cipher");
		this.cipher=cipher;
	}
	
	private void init(EncryptKey key,String transformation,int opmode){
		this.transformation=transformation;
		try {
			cipher=Cipher.getInstance(transformation);
			cipher.init(opmode,key.getKey());
		} catch (Exception e) {
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}

	public Cipher getCipher() {
		return cipher;
	}

	public String getTransformation() {
		return transformation;
	}
}
