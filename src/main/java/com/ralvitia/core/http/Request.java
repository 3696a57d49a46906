/*
 * Holds nine settings, each with a plain getter and setter and no checks or defaults of its own.
 * Every field starts null, and a setter stores whatever it is given, null included, so setting a
 * property back to null restores the fallback.
 */
package com.ralvitia.core.http;

import java.net.Proxy;
import java.util.Map;

/**
 * 请求设置
 * Per-request HTTP settings, read by property name. A property left null falls back to the
 * client-wide Request and then to the client's default, so every property is a wrapper type.
 */
public class Request
{
    private String charset;

    private EncodingType formEncodingType;

    private RequestMethod requestMethod;

    private Integer chunkedStreamingMode;

    private Proxy proxy;

    /**
     * The timeouts are stored unchecked, so zero or a negative value is passed on as given.
     */
    private Integer connectTimeout;

    private Integer readTimeout;

    /**
     * The map is kept by reference.
     */
    private Map<String, String> headers;

    private String cookieString;

    public String getCharset()
    {
        return charset;
    }

    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    public EncodingType getFormEncodingType()
    {
        return formEncodingType;
    }

    public void setFormEncodingType(EncodingType formEncodingType)
    {
        this.formEncodingType = formEncodingType;
    }

    public RequestMethod getRequestMethod()
    {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod)
    {
        this.requestMethod = requestMethod;
    }

    public Integer getChunkedStreamingMode()
    {
        return chunkedStreamingMode;
    }

    public void setChunkedStreamingMode(Integer chunkedStreamingMode)
    {
        this.chunkedStreamingMode = chunkedStreamingMode;
    }

    public Proxy getProxy()
    {
        return proxy;
    }

    public void setProxy(Proxy proxy)
    {
        this.proxy = proxy;
    }

    public Integer getConnectTimeout()
    {
        return connectTimeout;
    }

    public void setConnectTimeout(Integer connectTimeout)
    {
        this.connectTimeout = connectTimeout;
    }

    public Integer getReadTimeout()
    {
        return readTimeout;
    }

    public void setReadTimeout(Integer readTimeout)
    {
        this.readTimeout = readTimeout;
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }

    /**
     * The caller's map is not copied, so changes made to it after this call show through
     * getHeaders.
     */
    public void setHeaders(Map<String, String> headers)
    {
        this.headers = headers;
    }

    public String getCookieString()
    {
        return cookieString;
    }

    public void setCookieString(String cookieString)
    {
        this.cookieString = cookieString;
    }
}
