/*
 * Holds the tunable settings for a security client: whether errors are reported when it stops,
 * whether break-point requests are allowed, and two retry stages, each with a count and a sleep
 * interval. The defaults are 5 retries at interval 10, then 60 retries at interval 30. The setters
 * take any value as given.
 */
package com.ralvitia.core.http;

import java.io.Serializable;

/**
 * HttpClient的安全策略
 * 
 */
public class SecurityStrategy implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	//是否在HttpClient停止时输出异常信息
	private boolean errorHandling = true;
	
	//是否支持断点请求
	private boolean breakPoint = true;
	
	//首次请求的重试次数
	private int retryCount = 5;
	
	//首次请求的重试时间间隔
	private int retrySleepTime = 10;
	
	//第二次请求的重试次数
	private int secondRetryCount = 60;
	
	//第二次请求的重试时间间隔
	private int secondRetrySleepTime = 30;
	
	public boolean isErrorHandling()
	{
		return errorHandling;
	}
	public void setErrorHandling(boolean errorHandling)
	{
		this.errorHandling = errorHandling;
	}
	public boolean isBreakPoint()
	{
		return breakPoint;
	}
	public void setBreakPoint(boolean breakPoint)
	{
		this.breakPoint = breakPoint;
	}
	public int getRetryCount()
	{
		return retryCount;
	}
	/**
	 * No range check is made, so zero or negative counts are stored unchanged.
	 */
	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}
	public int getRetrySleepTime()
	{
		return retrySleepTime;
	}
	public void setRetrySleepTime(int retrySleepTime)
	{
		this.retrySleepTime = retrySleepTime;
	}
	public int getSecondRetryCount()
	{
		return secondRetryCount;
	}
	public void setSecondRetryCount(int secondRetryCount)
	{
		this.secondRetryCount = secondRetryCount;
	}
	public int getSecondRetrySleepTime()
	{
		return secondRetrySleepTime;
	}
	/**
	 * As with every setter here, the value is stored unchecked, and the getters return exactly
	 * what was last set.
	 */
	public void setSecondRetrySleepTime(int secondRetrySleepTime)
	{
		this.secondRetrySleepTime = secondRetrySleepTime;
	}

}
