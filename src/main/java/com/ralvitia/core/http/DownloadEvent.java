/*
 * Carries the outcome of one download to a DownloadCallback: whether it succeeded, the target
 * file, the path and form that were requested, the request and client used, and any error. Every
 * field is set once in the constructor and only read afterwards, so the event does not change once
 * built.
 */
package com.ralvitia.core.http;

import java.io.File;

/**
 * 文件下载事件
 * 该对象包含下载操作的所有内容
 * 
 */
public class DownloadEvent
{
	private boolean success;//是否下载成功
	private File outputFile;//输出的文件对象
	private String url;//请求的链接或uri
	private Object form;//请求的内容
	private Request request;//请求对象
	private HttpClient client;//客户端对象
	private DownloadCallback callback;//回调接口
	private Throwable error;//异常信息
	
	/**
	 * Takes every field in one call with no checks, so any argument, including the error, is
	 * stored as passed even when null.
	 */
	public DownloadEvent(boolean success
                , File outputFile
                , String url
                , Object form
                , Request request
                , HttpClient client
                , DownloadCallback callback
                , Throwable error)
	{
		this.success = success;
		this.outputFile = outputFile;
		this.url = url;
		this.form = form;
		this.request = request;
		this.client = client;
		this.callback = callback;
		this.error = error;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	public File getOutputFile()
	{
		return outputFile;
	}
	public String getUrl()
	{
		return url;
	}
	public Object getForm()
	{
		return form;
	}
	public Request getRequest()
	{
		return request;
	}
	public HttpClient getClient()
	{
		return client;
	}
	public DownloadCallback getCallback()
	{
		return callback;
	}
	public Throwable getError()
	{
		return error;
	}
}
