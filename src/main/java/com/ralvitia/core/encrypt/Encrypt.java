package com.ralvitia.core.encrypt;

import com.ralvitia.core.exception.EncryptException;
import com.ralvitia.core.lang.StringUtils;
import com.ralvitia.core.util.RalvitiaUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加密工具类
 */
public abstract class Encrypt {
	
	private static final Object syncobj=new Object();
    private static final Map<EncryptType,MessageDigest> digests=new ConcurrentHashMap<>();
    
    private static MessageDigest getMessageDigest(EncryptType encryptType){
        MessageDigest digest=digests.get(encryptType);
        if(digest==null){
            synchronized(syncobj){
                digest=digests.get(encryptType);
                if(digest==null){
                    try {
                        digest = MessageDigest.getInstance(encryptType.name());
                    } catch (NoSuchAlgorithmException e) {
                        throw RalvitiaUtils.transException(e,EncryptException.class);
                    }
                    digests.put(encryptType,digest);
                }
            }
        }
        return digest;
    }
    
    /**
     * 将字符串转换为byte类型密码数组
     * @param waitEncryptStr 待加密的字符串
     * @return 加密后的byte数组
     */
    public static byte[] encryptRalvitia(String waitEncryptStr) {
    	return encryptRalvitia(waitEncryptStr,EncryptType.MD5);
    }
    
    /**
     * 将字符串转换为byte类型密码数组
     * @param waitEncryptStr 待加密的字符串
     * @param encryptType 加密类型
     * @return 加密后的 byte
     */
    public static byte[] encryptRalvitia(String waitEncryptStr ,EncryptType encryptType) {
        return encryptRalvitia(waitEncryptStr,encryptType,null);
    }
    
    /**
     * 将字符串转换为byte类型密码数组
     * @param waitEncryptStr 待加密的字符串
     * @param encryptType 加密类型
     * @param charset 字符串编码方式
     * @return 加密后的 byte
     */
    public static byte[] encryptRalvitia(String waitEncryptStr ,EncryptType encryptType, String charset) {
        RalvitiaUtils.checkNull(encryptType,"encryptType");
        // one digest is shared by all threads: it hashes one string at a time
        MessageDigest digest=getMessageDigest(encryptType);
        synchronized(digest){
            return digest.digest(StringUtils.getBytes(waitEncryptStr,charset));
        }
    }
	
	/**
	 * 将字节转换为16进制字符
	 * @param bt 待处理的byte
	 * @return 代表byte对象的16进制字符串
	 */
	public static String byte2String(byte[] bt){
		char[] hexChars = new char[bt.length * 2];
		int k = 0;
		for (int i = 0; i < bt.length; i++) {
			int value = bt[i];
			if (value < 0) {
				value += 256;
			}
			String hex = Integer.toHexString(value);
			if (hex.length() < 2) {
				hexChars[k++] = '0';
				hexChars[k++] = hex.charAt(0);
			} else {
				hexChars[k++] = hex.charAt(0);
				hexChars[k++] = hex.charAt(1);
			}
		}
		return new String(hexChars);
	}
	
	/**
	 * 将16进制字符转换为byte
	 * @param str 待处理的16进制字符串
	 * @return 实际存储的byte
	 */
	public static byte[] string2Byte(String str){
		String[] hexAry = new String[str.length() / 2];
		int index = 0;
		for (int j = 0; j < str.length(); j += 2) {
			hexAry[index] = str.substring(j, j + 2);
			index++;
		}
		byte[] bt = new byte[hexAry.length];
		for (int i = 0; i < bt.length; i++) {
			bt[i] = (byte) (Integer.valueOf(hexAry[i], 16).intValue() - 256);
		}
		return bt;
	}
	
	/**
     * 将字符串进行加密
     * 
     * @param waitEncryptStr 待加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(String waitEncryptStr) {
    	return encrypt(waitEncryptStr,EncryptType.MD5);
    }	
    
    /**
     * 将字符串进行加密
     * 
     * @param waitEncryptStr 待加密的字符串
     * @param encryptType 加密类型
     * @return 加密后的字符串
     */
    public static String encrypt(String waitEncryptStr, EncryptType encryptType) {
        return byte2String(encryptRalvitia(waitEncryptStr,encryptType));
    }
    
    /**
     * 将字符串进行加密
     * 
     * @param waitEncryptStr 待加密的字符串
     * @param encryptCount 加密次数
     * @return 加密后的字符串
     */
    public static String encrypt(String waitEncryptStr, int encryptCount) {
    	if(encryptCount<1){
    		throw new EncryptException(" the encryptCount is error '"+encryptCount+"'! ");
    	}
    	String encryptStr=encrypt(waitEncryptStr);
    	return encryptCount==1?encryptStr:encrypt(encryptStr,encryptCount-1);
    }	
    
    /**
     * 将字符串进行加密
     * 
     * @param waitEncryptStr 待加密的字符串
     * @param encryptType 加密类型
     * @param encryptCount 加密次数
     * @return 加密后的字符串
     */
    public static String encrypt(String waitEncryptStr, EncryptType encryptType, int encryptCount) {
    	if(encryptCount<1){
    		throw new EncryptException(" the encryptCount is error '"+encryptCount+"'! ");
    	}
    	String encryptStr=encrypt(waitEncryptStr,encryptType);
    	return encryptCount==1?encryptStr:encrypt(encryptStr,encryptType,encryptCount-1);
    }
    

    /**
     * Base64 编码
     * @param waitEncodeStr 待编码字符串
     * @return base64 编码后字符串
     */
    public static String encodeBase64(String waitEncodeStr){
		return encodeBase64(waitEncodeStr,null);
	}
    
    /**
     * Base64 编码
     * @param waitEncodeStr 待编码字符串
     * @param charset 编码
     * @return base64 编码后字符串
     */
    public static String encodeBase64(String waitEncodeStr, String charset){
    	byte[] waitEncodeBytes=StringUtils.getBytes(waitEncodeStr,RalvitiaUtils.isEmpty(charset)?"UTF-8":charset);
    	return encodeBase64(waitEncodeBytes);
	}
    
    /**
     * Base64 编码
     * @param waitEncodeBytes 待编码字符串 byte 数组
     * @return base64 编码后字符串
     */
    public static String encodeBase64(byte[] waitEncodeBytes){
		return Base64.getEncoder().encodeToString(waitEncodeBytes);
	}
    
    /**
     * Base64 解码
     * @param waitDecodeStr 待解码字符串
     * @return base64 解码后的字符串
     */
    public static String decodeBase64(String waitDecodeStr){
    	return decodeBase64(waitDecodeStr,null);
	}
    
    /**
     * Base64 解码
     * @param waitDecodeStr 待解码字符串
     * @param charset 编码
     * @return base64 解码后的字符串
     */
    public static String decodeBase64(String waitDecodeStr, String charset){
    	charset=RalvitiaUtils.isEmpty(charset)?"UTF-8":charset;
    	byte[] bytes=decodeBase64Bytes(waitDecodeStr,charset);
    	return StringUtils.valueOf(bytes,charset);
	}
    
    /**
     * Base64 解码
     * @param waitDecodeStr 待解码字符串
     * @return base64 解码后的字符串 byte 数组
     */
    public static byte[] decodeBase64Bytes(String waitDecodeStr){
    	return decodeBase64Bytes(waitDecodeStr,null);
	}
    
    /**
     * Base64 解码
     * @param waitDecodeStr 待解码字符串
     * @param charset 编码
     * @return base64 解码后的字符串 byte 数组
     */
    public static byte[] decodeBase64Bytes(String waitDecodeStr, String charset){
    	byte[] waitDecodeBytes=RalvitiaUtils.isEmpty(charset)?waitDecodeStr.getBytes():StringUtils.getBytes(waitDecodeStr,charset);
		return Base64.getDecoder().decode(waitDecodeBytes);
	}
}
