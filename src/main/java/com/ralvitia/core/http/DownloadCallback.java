package com.ralvitia.core.http;

/**
 * 文件下载回调接口
 * 
 */
public interface DownloadCallback
{
	/** 接收下载事件 */
	public void callback(DownloadEvent event) throws Throwable;
}
