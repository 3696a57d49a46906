package com.ralvitia.core.http;

/**
 * 请求方式枚举
 * 
 */
public enum RequestMethod
{
	/**
	 * Response resolves the connection's method by name, so the constants must keep HTTP verb
	 * spelling.
	 */
	GET,		//查询
	POST,		//新建
	PUT,		//更新
	DELETE,		//删除
	OPTIONS;	//options指令

    private RequestMethod() {}
}
