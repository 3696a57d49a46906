package com.ralvitia.core.encrypt;

/**
 * 定义加密算法
 */
public enum EncryptType {
	
	/**
	 * 使用MD5算法加密
	 */
	MD5,
	
	/**
	 * 使用SHA算法加密
	 */
	SHA
}
