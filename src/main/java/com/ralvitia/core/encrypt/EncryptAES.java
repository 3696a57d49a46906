package com.ralvitia.core.encrypt;

import com.ralvitia.core.exception.EncryptException;
import com.ralvitia.core.io.SerializationUtils;
import com.ralvitia.core.lang.StringUtils;
import com.ralvitia.core.util.RalvitiaUtils;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * AES 加解密，提供：
 * <li> 生成 KEY
 * <li> 基于 KEY 的 加解密
 */
public abstract class EncryptAES {
	
	/**
	 * 生成 AES 加解密 KEY
	 * @return KEY
	 */
	public static String getKey() {
		return getKey(128);
	}
	
	/**
	 * 生成 AES 加解密 KEY
	 * @param keySize key size
	 * @return KEY
	 */
	public static String getKey(int keySize) {
		try{
			KeyGenerator keyGenerator = KeyGenerator.getInstance(EncryptCipher.TRANS_AES);  
	        SecureRandom secureRandom = new SecureRandom();  
	        secureRandom.setSeed(RalvitiaUtils.getUUID().getBytes());  
	        keyGenerator.init(keySize, secureRandom);
	        Key aesKey=keyGenerator.generateKey();
	        return Encrypt.byte2String(SerializationUtils.serialize(aesKey));
		} catch (NoSuchAlgorithmException e) {
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 AES 的加密
	 * @param key 密钥
	 * @param data 待加密的数据
	 * @return 加密后的数据
	 */
	public static String encrypt(String key, String data) {
		return encrypt(key,data,null);
	}
	
	/**
	 * 基于 AES 的加密
	 * @param key 密钥
	 * @param data 待加密的数据
	 * @param charset 编码格式
	 * @return 加密后的数据
	 */
	public static String encrypt(String key, String data, String charset) {
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(data,false,"data");
		try{
			Cipher cipher=Cipher.getInstance(EncryptCipher.TRANS_AES);
			Key aesKey=SerializationUtils.deserialize(Encrypt.string2Byte(key),Key.class);
			cipher.init(Cipher.ENCRYPT_MODE, aesKey);
			byte[] encryptBytes = cipher.doFinal(StringUtils.getBytes(data,charset));
			return Encrypt.byte2String(encryptBytes);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 AES 的加密
	 * @param key 密钥 KEY 对象
	 * @param data 待加密的数据
	 * @return 加密后的数据
	 */
	public static String encrypt(EncryptKey key, String data) {
		return encrypt(key,data,null);
	}
	
	/**
	 * 基于 AES 的加密
	 * @param key 密钥 KEY 对象
	 * @param data 待加密的数据
	 * @param charset 编码格式
	 * @return 加密后的数据
	 */
	public static String encrypt(EncryptKey key, String data, String charset) {
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(data,false,"data");
		try{
			Cipher cipher=Cipher.getInstance(EncryptCipher.TRANS_AES);
			cipher.init(Cipher.ENCRYPT_MODE, key.getKey());
			byte[] encryptBytes = cipher.doFinal(StringUtils.getBytes(data,charset));
			return Encrypt.byte2String(encryptBytes);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 AES 的加密
	 * @param cipher AES 的加密 Cipher 对象
	 * @param data 待加密的数据
	 * @return 加密后的数据
	 */
	public static String encrypt(EncryptCipher cipher, String data) {
		return encrypt(cipher,data,null);
	}
	
	/**
	 * 基于 AES 的加密
	 * @param cipher AES 的加密 Cipher 对象
	 * @param data 待加密的数据
	 * @param charset 编码格式
	 * @return 加密后的数据
	 */
	public static String encrypt(EncryptCipher cipher, String data, String charset) {
		RalvitiaUtils.checkEmpty(cipher,"cipher");
		RalvitiaUtils.checkEmpty(data,false,"data");
		try{
			byte[] encryptBytes = cipher.getCipher().doFinal(StringUtils.getBytes(data,charset));
			return Encrypt.byte2String(encryptBytes);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 AES 的解密
	 * @param key 密钥 KEY 字符串
	 * @param code AES 加密后的数据
	 * @return 解密后的字符串
	 */
	public static String decrypt(String key, String code) {
		return decrypt(key,code,null);
	}
	
	/**
	 * 基于 AES 的解密
	 * @param key 密钥 KEY 字符串
	 * @param code AES 加密后的数据
	 * @param charset 编码格式
	 * @return 解密后的字符串
	 */
	public static String decrypt(String key, String code, String charset) {
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(code,false,"code");
		try{
			Cipher cipher=Cipher.getInstance(EncryptCipher.TRANS_AES);
			Key aesKey=SerializationUtils.deserialize(Encrypt.string2Byte(key),Key.class);
			cipher.init(Cipher.DECRYPT_MODE, aesKey);
			byte[] decryptBytes = cipher.doFinal(Encrypt.string2Byte(code));
			return StringUtils.valueOf(decryptBytes,charset);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 AES 的解密
	 * @param key 密钥 KEY 对象
	 * @param code AES 加密后的数据
	 * @return 解密后的字符串
	 */
	public static String decrypt(EncryptKey key, String code) {
		return decrypt(key,code,null);
	}
	
	/**
	 * 基于 AES 的解密
	 * @param key 密钥 KEY 对象
	 * @param code AES 加密后的数据
	 * @param charset 编码格式
	 * @return 解密后的字符串
	 */
	public static String decrypt(EncryptKey key, String code, String charset) {
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(code,false,"code");
		try{
			Cipher cipher=Cipher.getInstance(EncryptCipher.TRANS_AES);
			cipher.init(Cipher.DECRYPT_MODE, key.getKey());
			byte[] decryptBytes = cipher.doFinal(Encrypt.string2Byte(code));
			return StringUtils.valueOf(decryptBytes,charset);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 AES 的解密
	 * @param cipher AES 的加密 Cipher 对象
	 * @param code AES 加密后的数据
	 * @return 解密后的字符串
	 */
	public static String decrypt(EncryptCipher cipher, String code) {
		return decrypt(cipher,code,null);
	}
	
	/**
	 * 基于 AES 的解密
	 * @param cipher AES 的加密 Cipher 对象
	 * @param code AES 加密后的数据
	 * @param charset 编码格式
	 * @return 解密后的字符串
	 */
	public static String decrypt(EncryptCipher cipher, String code, String charset) {
		RalvitiaUtils.checkEmpty(cipher,"cipher");
		RalvitiaUtils.checkEmpty(code,false,"code");
		try{
			byte[] decryptBytes = cipher.getCipher().doFinal(Encrypt.string2Byte(code));
			return StringUtils.valueOf(decryptBytes,charset);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
}
