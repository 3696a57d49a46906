package com.ralvitia.core.encrypt;

import com.ralvitia.core.exception.EncryptException;
import com.ralvitia.core.io.SerializationUtils;
import com.ralvitia.core.lang.StringUtils;
import com.ralvitia.core.util.RalvitiaUtils;

import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * RSA 加解密，提供：
 * <li> 生成 KEY
 * <li> 公钥加密、私钥解密
 * <li> 私钥加密、公钥解密
 */
public abstract class EncryptRSA {
	

	/**
	 * 获取秘钥对
	 * @return 秘钥对
	 */
	public static KeyPair getKeyPair() {
		return getKeyPair(2048);
	}
	
	/**
	 * 获取秘钥对
	 * @param keySize key size
	 * @return 秘钥对
	 */
	public static KeyPair getKeyPair(int keySize) {
		try{
	        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(EncryptCipher.TRANS_RSA);
	        SecureRandom random = new SecureRandom();
	        random.setSeed(RalvitiaUtils.getUUID().getBytes());
	        keyPairGenerator.initialize(keySize, random);
	        java.security.KeyPair keyPair=keyPairGenerator.generateKeyPair();
	        PublicKey publicKey = keyPair.getPublic();
	        PrivateKey privateKey = keyPair.getPrivate();
	        String publicKeyStr = Encrypt.byte2String(SerializationUtils.serialize(publicKey));
	        String privateKeyStr = Encrypt.byte2String(SerializationUtils.serialize(privateKey));
	        return new KeyPair(publicKeyStr,privateKeyStr);
		}catch (NoSuchAlgorithmException e) {
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	

	/**
	 * 基于 RSA 的加密
	 * @param key 密钥 KEY 字符串
	 * @param data 待加密的数据
	 * @return 加密后的数据
	 */
	public static String encrypt(String key, String data) {
		return encrypt(key,data,null);
	}
	
	/**
	 * 基于 RSA 的加密
	 * @param key 密钥 KEY 字符串
	 * @param data 待加密的数据
	 * @param charset 编码格式
	 * @return 加密后的数据
	 */
	public static String encrypt(String key, String data, String charset) {
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(data,false,"data");
		try{
			Cipher cipher=Cipher.getInstance(EncryptCipher.TRANS_RSA);
			Key rsaKey=SerializationUtils.deserialize(Encrypt.string2Byte(key),Key.class);
			cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
			byte[] encryptBytes = cipher.doFinal(StringUtils.getBytes(data,charset));
			return Encrypt.byte2String(encryptBytes);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 RSA 的加密
	 * @param key 密钥 KEY 对象
	 * @param data 待加密的数据
	 * @return 加密后的数据
	 */
	public static String encrypt(EncryptKey key, String data) {
		return encrypt(key,data,null);
	}
	
	/**
	 * 基于 RSA 的加密
	 * @param key 密钥 KEY 对象
	 * @param data 待加密的数据
	 * @param charset 编码格式
	 * @return 加密后的数据
	 */
	public static String encrypt(EncryptKey key, String data, String charset) {
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(data,false,"data");
		try{
			Cipher cipher=Cipher.getInstance(EncryptCipher.TRANS_RSA);
			cipher.init(Cipher.ENCRYPT_MODE, key.getKey());
			byte[] encryptBytes = cipher.doFinal(StringUtils.getBytes(data,charset));
			return Encrypt.byte2String(encryptBytes);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 RSA 的加密
	 * @param cipher RSA 的加密 Cipher 对象
	 * @param data 待加密的数据
	 * @return 加密后的数据
	 */
	public static String encrypt(EncryptCipher cipher, String data) {
		return encrypt(cipher,data,null);
	}
	
	/**
	 * 基于 RSA 的加密
	 * @param cipher RSA 的加密 Cipher 对象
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
	 * 基于 RSA 的解密
	 * @param key 密钥 KEY 字符串
	 * @param code RSA 加密后的数据
	 * @return 解密后的字符串
	 */
	public static String decrypt(String key, String code) {
		return decrypt(key,code,null);
	}
	
	/**
	 * 基于 RSA 的解密
	 * @param key 密钥 KEY 字符串
	 * @param code RSA 加密后的数据
	 * @param charset 编码格式
	 * @return 解密后的字符串
	 */
	public static String decrypt(String key, String code, String charset) {
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(code,false,"code");
		try{
			Cipher cipher=Cipher.getInstance(EncryptCipher.TRANS_RSA);
			Key rsaKey=SerializationUtils.deserialize(Encrypt.string2Byte(key),Key.class);
			cipher.init(Cipher.DECRYPT_MODE, rsaKey);
			byte[] decryptBytes = cipher.doFinal(Encrypt.string2Byte(code));
			return StringUtils.valueOf(decryptBytes,charset);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 RSA 的解密
	 * @param key 密钥 KEY 对象
	 * @param code RSA 加密后的数据
	 * @return 解密后的字符串
	 */
	public static String decrypt(EncryptKey key, String code) {
		return decrypt(key,code,null);
	}
	
	/**
	 * 基于 RSA 的解密
	 * @param key 密钥 KEY 对象
	 * @param code RSA 加密后的数据
	 * @param charset 编码格式
	 * @return 解密后的字符串
	 */
	public static String decrypt(EncryptKey key, String code, String charset) {
		RalvitiaUtils.checkEmpty(key,"key");
		RalvitiaUtils.checkEmpty(code,false,"code");
		try{
			Cipher cipher=Cipher.getInstance(EncryptCipher.TRANS_RSA);
			cipher.init(Cipher.DECRYPT_MODE, key.getKey());
			byte[] decryptBytes = cipher.doFinal(Encrypt.string2Byte(code));
			return StringUtils.valueOf(decryptBytes,charset);
		}catch(Exception e){
			throw RalvitiaUtils.transException(e,EncryptException.class);
		}
	}
	
	/**
	 * 基于 RSA 的解密
	 * @param cipher RSA 的解密 Cipher 对象
	 * @param code RSA 加密后的数据
	 * @return 解密后的字符串
	 */
	public static String decrypt(EncryptCipher cipher, String code) {
		return decrypt(cipher,code,null);
	}
	
	/**
	 * 基于 RSA 的解密
	 * @param cipher RSA 的解密 Cipher 对象
	 * @param code RSA 加密后的数据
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
	
	/**
	 * 秘钥对象
	 */
	public static class KeyPair{
		
		private String publicKey;
		private String privateKey;
		
		public KeyPair(String publicKey,String privateKey){
			this.publicKey=publicKey;
			this.privateKey=privateKey;
		}

		public String getPublicKey() {
			return publicKey;
		}

		public String getPrivateKey() {
			return privateKey;
		}
	}
}
