package com.ralvitia.core.http;

import java.net.HttpURLConnection;

/**
 * HttpConnection创建监听器
 *
 */
public interface HttpConnectionListener
{
    //HttpConnection创建的时候的监听
	public void onCreate(HttpClient client, HttpURLConnection connection, String rpath);
}
