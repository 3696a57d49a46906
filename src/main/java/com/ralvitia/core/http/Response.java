/*
 * Takes a snapshot of an HttpURLConnection's reply when it is constructed: status code, message,
 * request method, URL, content type, headers and cookies. Set-Cookie headers are broken into name
 * and value pairs kept apart from the other headers. Each getter afterwards reads only that
 * snapshot and never touches the connection again.
 */
package com.ralvitia.core.http;

import com.ralvitia.core.util.SecurityMap;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 响应内容封装
 * 
 * 只暴露了请求返回相关的信息
 * 
 */
public class Response implements Serializable
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
     * http回复头信息
     */
	private Map<String, String> headers = new HashMap<String, String>();
	
	/**
     * http回复cookies
     */
	private Map<String, String[]> cookies = new HashMap<String, String[]>();
	
	/**
     * http回复状态码
     */
	private int responseCode;

    /**
     * http回复信息
     */
    private String responseMessage;
	
	/**
     * http回复请求类型GET/POST/PUT/DELETE
     */
	private RequestMethod requestMethod;
	
	/**
     * http回复url
     */
	private URL url;
	
	/**
     * http回复ContentType
     */
	private String contentType;
	
    //封装回复信息
	public Response(int responseCode, String responseMessage, HttpURLConnection conn)
	{
	    //回复相关属性的构建
		this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        // valueOf throws IllegalArgumentException when the connection's method is not one of the
        // RequestMethod constants, for example HEAD, so building a Response fails for such
        // requests.
        this.requestMethod = RequestMethod.valueOf(conn.getRequestMethod().toUpperCase());
        this.url = conn.getURL();
        this.contentType = conn.getContentType();
        Map<String, List<String>> headers = conn.getHeaderFields();
        if(headers != null && headers.size() > 0)
        {
        	// For ordinary headers only the first value of each list is kept; the rest are
        	// dropped.
        	for(Map.Entry<String, List<String>> header : headers.entrySet())
            {
        		String headerKey = header.getKey();
        		List<String> headerValues = header.getValue();
            	// HttpURLConnection reports the status line under a null key, and that entry is
            	// skipped here along with blank names and empty value lists. The assignment inside
            	// the test also replaces headerKey with its trimmed form, so stored names have no
            	// surrounding spaces.
            	if(headerKey == null || (headerKey = headerKey.trim()).length() == 0 || headerValues == null || headerValues.size() == 0)
                {
                    continue;
                }
            	//对cookies处理
            	if(headerKey.equalsIgnoreCase("Set-Cookie"))
                {
                    for(int i = 0; i < headerValues.size(); i++)
                    {
                    	String hvstr = headerValues.get(i);
                    	// Each Set-Cookie value is split on ';' and every part that holds '=' is
                    	// stored, attributes included. For example, "sid=abc; Path=/" yields SID
                    	// -> {sid, abc} and PATH -> {Path, /}, while a part without '=', such as
                    	// "HttpOnly", is ignored.
                    	String[] hvs = hvstr.split("[;]");
                        for(int j = 0; j < hvs.length; j++)
                        {
                        	int idx = hvs[j].indexOf('=');
                            // Requiring idx > 0 skips parts that start with '='. A part whose name
                            // is only spaces gets past this test and is then caught by the empty
                            // check below.
                            if(idx > 0)
                            {
                            	String ck = hvs[j].substring(0, idx).trim();
                            	String cv = hvs[j].substring(idx + 1).trim();
                            	if(ck.length() == 0)
                                {
                                    continue;
                                }
                            	// The map key is upper-cased so lookups ignore case, while slot 0
                            	// keeps the name as sent. A later cookie with the same name
                            	// overwrites an earlier one.
                            	cookies.put(ck.toUpperCase(), new String[] { ck, cv });
                            }
                        }
                    }
                    
                    // Skips the plain header store, so Set-Cookie never appears in the headers
                    // map.
                    continue;
                }
            	
            	//headers存储
                this.headers.put(headerKey, headerValues.get(0));
            }
        }
    }
	
	/**
	 * 获取状态码
	 * 
	 * @return
	 */
	public int getResponseCode()
	{
		return responseCode;
	}

    /**
     * 获取HttpURLConnection回复消息
     * 
     * @return
     */
    public String getResponseMessage()
    {
        return responseMessage;
    }
	
	/**
	 * 获取请求方法
	 * 
	 * @return
	 */
	public RequestMethod getRequestMethod()
	{
		return requestMethod;
	}
	
    /**
     * 获取URL
     * 
     * @return
     */
    public URL getUrl()
    {
        return url;
    }
	
	/**
	 * 获取请求文件类型
	 * 
	 * @return
	 */
	public String getContentType()
	{
		return contentType;
	}
	
	/**
	 * 获取header
	 * 
	 * @param key
	 * @return
	 */
	public String getHeader(String key)
	{
		// The lookup is an exact, case-sensitive match against the trimmed name as the connection
		// reported it.
		return headers.get(key);
	}
	
	/**
	 * 获取header信息map对象
	 * 
	 * @return
	 */
	public Map<String, String> getHeaderMap()
	{
		// Each call returns a new SecurityMap built around the headers map.
		return new SecurityMap<String, String>(headers);
	}

	/**
     * 获取Cookie
     * 
     * @param key
     * @return
     */
	public String getCookie(String key)
	{
	    // A null or blank name returns null. Otherwise the name is trimmed and upper-cased to
	    // match the stored form, so getCookie(" sid ") finds the SID entry and returns "abc".
	    if(key == null || (key = key.trim()).length() == 0)
        {
            return null;
        }
		String[] cookie = cookies.get(key.toUpperCase());
        if(cookie == null || cookie.length < 2)
        {
            return null;
        }
        return cookie[1];
	}
	
    /**
     * 获取Cookie的key值集合
     * 
     * @return
     */
	public Iterator<String> getCookieKeysIterator()
	{
        // Walks the stored pairs in HashMap order and yields each cookie name in its original
        // spelling.
        return new CookieIterator(cookies.values().iterator(), true);
	}
	
    /**
     * 获取Cookie的value集合
     * 
     * @return
     */
	public Iterator<String> getCookieValuesIterator()
	{
        return new CookieIterator(cookies.values().iterator(), false);
	}
	
	/**
	 * Adapts the iterator over the {name, value} pairs into a string iterator that yields either
	 * slot 0 or slot 1.
	 */
	private static class CookieIterator implements Iterator<String>
	{
		private Iterator<String[]> itor;
		private boolean iskey;
		
		public CookieIterator(Iterator<String[]> itor, boolean iskey)
		{
			this.itor = itor;
			this.iskey = iskey;
		}

		@Override
		public boolean hasNext()
		{
			return itor.hasNext();
		}

		@Override
		public String next()
		{
			String[] cookie = itor.next();
			return (iskey ? cookie[0] : cookie[1]);
		}

		/**
		 * Does nothing, so entries cannot be removed through this iterator.
		 */
		@Override
		public void remove()
		{
		}
		
	}
}
