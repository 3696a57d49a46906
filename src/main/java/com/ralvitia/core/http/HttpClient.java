package com.ralvitia.core.http;

import com.ralvitia.core.cm.Variable;

import java.io.File;

/**
 * HttpClient接口，实现了两种请求方法：request和rest
 * rest方法主要用于传输rest风格的http请求内容
 * 
 */
public interface HttpClient
{
    //默认编码
    public static final String DEFAULT_CHARSET = "UTF-8";
    //默认编码类型为NONE
    public static final EncodingType DEFAULT_ENCODING_TYPE = EncodingType.NONE;
    //默认是用GET请求
    public static final RequestMethod DEFAULT_METHOD = RequestMethod.GET;

    /**
     * 获取变量
     * 
     * @return
     */
    public Variable getVariable();

    /**
     * 获取id
     * 
     * @return
     */
    public String getSessionId();

    /**
     * 设置id
     * 
     * @param sessionId
     */
    public void setSessionId(String sessionId);

    /**
     * 获取根路径
     * 
     * @return
     */
    public String getRootUri();

    /**
     * 设置根路径
     * 
     * @param rootUri
     */
    public void setRootUri(String rootUri);

    /**
     * 获取请求对象
     * 
     * @return
     */
    public Request getRequest();

    /**
     * 设置请求对象
     * 
     * @param request
     */
    public void setRequest(Request request);

    /**
     * 是否保持会话
     * 
     * @return
     */
    public boolean isKeepSession();

    /**
     * 设置是否保持会话
     * 
     * @param keepSession
     */
    public void setKeepSession(boolean keepSession);

    /**
     * 使会话失效
     */
    public void invalidate();

    /**
     * request请求
     * 
     * @param rpath
     * @return
     */
    public String request(String rpath);

    /**
     * request请求
     * 
     * @param rpath
     * @param form
     * @return
     */
    public String request(String rpath, Object form);

    /**
     * request请求
     * 
     * @param rpath
     * @param form
     * @param request
     * @return
     */
    public String request(String rpath, Object form, Request request);

    /**
     * rest请求
     * 
     * @param uri
     * @param content
     * @return
     */
    public String rest(String uri, String content);

    /**
     * rest请求
     * 
     * @param uri
     * @param content
     * @param request
     * @return
     */
    public String rest(String uri, String content, Request request);

    /**
     * 下载
     * 
     * @param rpath
     * @param outputFile
     * @param callback
     */
    public void download(String rpath, File outputFile, DownloadCallback callback);
    
    /**
     * Same as the three-argument download, with form supplying the request content. Nothing is
     * returned, so the outcome reaches the caller only through callback.
     */
    public void download(String rpath, Object form, File outputFile, DownloadCallback callback);
    
    /**
     * Most general form: request lets the caller supply its own Request object, as in
     * request(rpath, form, request). Success, the output file and any error all arrive in the
     * DownloadEvent passed to callback.
     */
    public void download(String rpath, Object form, Request request, File outputFile, DownloadCallback callback);

    /**
     * response回复
     * 
     * @return
     */
    public Response getResponse();

    /**
     * 监听器添加
     * 
     * @param listener
     */
    public void addConnectionListener(HttpConnectionListener listener);

    /**
     * 监听器移除
     * 
     * @param listener
     * @return
     */
    public boolean removeConnectionListener(HttpConnectionListener listener);
}
