package com.ralvitia.core.http;

/**
 * 请求参数编码类型
 *
 */
public enum EncodingType
{
	
	/**
	 * Selects which part of each request parameter is encoded; NONE is the default.
	 */
	NONE,			//不编码
	KEY,			//仅对key编码
	VALUE,			//仅对value编码
	KEY_VALUE;      //对key和value都编码

    private EncodingType() {}
}
