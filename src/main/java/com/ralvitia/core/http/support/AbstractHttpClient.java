/*
 * Provides the shared machinery for HTTP clients built on HttpURLConnection. It resolves a target
 * URL against a root URI, opens connections and notifies listeners, and applies the method,
 * timeouts, headers and cookies found in a per-call Request, falling back to a client-wide one. It
 * writes a body as a URL-encoded form, a multipart form with file parts, or a raw string, then
 * turns the status code into a Response or an HttpException. A typical path is getRealUrl, then
 * getHttpConnection, then request or rest (set properties, merge the session cookie, write the
 * body), then parseResponse and getResponseStringResult. State shared across calls is the session
 * id, the last successful response and the client-wide request; headers must be set before the
 * body stream is opened.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.bean.BMProxy;
import com.ralvitia.core.cm.Variable;
import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.http.DownloadCallback;
import com.ralvitia.core.http.EncodingType;
import com.ralvitia.core.http.HttpClient;
import com.ralvitia.core.http.HttpConnectionListener;
import com.ralvitia.core.http.Request;
import com.ralvitia.core.http.RequestMethod;
import com.ralvitia.core.http.Response;
import com.ralvitia.core.http.URLResolver;
import com.ralvitia.core.i18n.LanguageUtils;
import com.ralvitia.core.io.FileSystem;
import com.ralvitia.core.io.Resource;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The short request, rest and download overloads below forward to longer overloads, passing null
 * for each omitted argument.
 */
public abstract class AbstractHttpClient  implements HttpClient {
	
	/**
	 * When true, request and rest add a JSESSIONID cookie, but only if a root URI resolves and a
	 * session id is held.
	 */
	private boolean keepSession = false;	
	/**
	 * Stored trimmed, or null when blank; getRootUri ignores it whenever both variable and
	 * rootVariableName are set.
	 */
	private String rootUri;	
	/**
	 * Filled by setSessionId or by parseResponse from a 2xx response's JSESSIONID cookie, and
	 * cleared by invalidate.
	 */
	private String sessionid;
	/**
	 * Client-wide defaults that getRequestValue consults when the per-call Request has no usable
	 * value for a key.
	 */
	private Request request;
	/**
	 * The last 2xx Response; error responses never replace it.
	 */
	private Response response;
	private Variable variable;  /* variable */
	private String rootVariableName;  /* variable name of 'root' */
	/**
	 * Created lazily by the first addConnectionListener; read and changed only inside synchronized
	 * methods.
	 */
	private List<HttpConnectionListener> connectionListeners;

	/**
	 * http-constant: BOUNDARY
	 */
	protected static final String HP_BOUNDARY = "--|TANNUX80eca8b12e47408b9fd2d7ad43e0f00aTANNUX|--";
	
	/**
	 * http-constant: start
	 */
	protected static final String HP_START = "--";
	
	/**
	 * http-constant: end
	 */
	protected static final String HP_END = "\r\n";
	
	/**
	 * constructor
	 * 
	 * @param variable the variable
	 * @param rootVariableName the variable name of 'root'
	 */
	protected AbstractHttpClient(Variable variable ,String rootVariableName){
		// In this mode the root URI is looked up again on every getRootUri call, so later changes
		// to the variable affect later requests; the rootUri field stays null.
		this.variable = variable;
		this.rootVariableName = rootVariableName;
	}
	
	/**
	 * constructor
	 * 
	 * @param rootUri the root uri
	 */
	protected AbstractHttpClient(String rootUri){
		// Goes through setRootUri, so surrounding whitespace is trimmed and a blank string leaves
		// no root.
		this.setRootUri(rootUri);
	}
	
	@Override
	public synchronized void addConnectionListener(HttpConnectionListener connectionListener){
		RalvitiaUtils.checkEmpty(connectionListener, "connectionListener");
		// The list exists only after the first listener is added, which is why the other methods
		// null-check it.
		if(connectionListeners == null){
			connectionListeners = new ArrayList<HttpConnectionListener>();
		}
		// No duplicate check: a listener added twice is called twice for each new connection.
		connectionListeners.add(connectionListener);
	}
	
	@Override
	public synchronized boolean removeConnectionListener(HttpConnectionListener connectionListener){
		if(connectionListeners != null){
			// List.remove drops only the first matching entry; the result is false when nothing
			// matched or no listener was ever added.
			return connectionListeners.remove(connectionListener);
		}
		return false;
	}
	
	/**
	 * call connection-listener
	 * 
	 * @param connection the connection
	 * @param url the url
	 */
	protected synchronized void onConnectionCreate(HttpURLConnection  connection ,String url){
		// Listeners run synchronously in registration order while the instance lock is held; an
		// exception from one stops the rest and, inside getHttpConnection, is wrapped by
		// transException.
		if(connectionListeners != null && connectionListeners.size() > 0){
			for (int i = 0; i < connectionListeners.size(); i++) {
				connectionListeners.get(i).onCreate(this, connection, url);
			}
		}
	}
	
	@Override
	public Variable getVariable() {
		return variable;
	}
 
	@Override
	public void setKeepSession(boolean keepSession) {
		this.keepSession = keepSession;
	}
	
	@Override
	public boolean isKeepSession() {
		return this.keepSession;
	}
	
	@Override
	public String getRootUri() {
		
		// Both the variable and a non-empty name are needed to use the variable; the looked-up
		// value is validated with LanguageUtils.checkEmpty under that name.
		if(variable != null && !RalvitiaUtils.isEmpty(rootVariableName)){
			String rootUri = variable.get(rootVariableName, String.class);
			LanguageUtils.checkEmpty(rootUri ,rootVariableName);
			return rootUri;
		}
		return rootUri;
	}
	
	@Override
	public void setRootUri(String rootUri) {
		// Reset first, so null or whitespace-only input clears a root set earlier.
		this.rootUri = null;
		if(rootUri != null){
			rootUri = rootUri.trim();
			if(rootUri.length() > 0){
				this.rootUri = rootUri;
			}
		}
	}
 
	@Override
	public String getSessionId() {
		return this.sessionid;
	}
	
	@Override
	public void setSessionId(String sessionid) {
		this.sessionid = sessionid;
	}
	
	@Override
	public void invalidate() {
		// Only the id is dropped; keepSession stays as it was, so later requests send no
		// JSESSIONID until a 2xx response supplies a new one.
		this.sessionid = null;
	}
	
	@Override
	public Request getRequest() {
		return this.request;
	}
	
	@Override
	public Response getResponse() {
		return this.response;
	}
	
	@Override
	public void setRequest(Request request) {
		this.request = request;
	}
 
  
	@Override
	public String request(String url) {	
		return request(url ,null ,null);
	}
 
	@Override
	public String request(String url, Object params) {
		return request(url ,params ,null);
	}

	@Override
	public String rest(String url, String body) {
		return rest(url ,body , null);
	}
 
	@Override
	public void download(String url, File saveFile,  DownloadCallback callback) {
		download(url ,null , null , saveFile ,callback);
	}

	@Override
	public void download(String url, Object params, File saveFile,  DownloadCallback callback) {
		download(url ,params , null ,saveFile ,callback);
	}
	
	
	
	/**
	 * check-exception
	 * 
	 * @param e the exception
	 */
	protected boolean isNetException(Throwable e){
		// Tests only the exception passed in, not its causes, so an HttpException that wraps a
		// ConnectException gives false.
		return e instanceof UnknownHostException
		        || e instanceof NoRouteToHostException
		        || e instanceof SocketException
		        || e instanceof FileNotFoundException
		        || e instanceof BindException
		        || e instanceof ConnectException;
	}
	
	
	/**
	 * get the real url
	 * 
	 * @return String
	 */
	protected String getRealUrl(String url){
		String rootUri = getRootUri();
		rootUri = (rootUri == null) ? "" : rootUri;
		if(url != null){
			url = url.trim();
			if(url.length() > 0){
				rootUri += url;
			}
		}
		// Thrown only when both the root and the trimmed url are null or empty.
		if(rootUri.length() == 0){
			throw new HttpException(" the request url is empty! ");
		}
		return rootUri;
	}
	
	/**
	 * get the real url; with GET the form parameters are appended as its query
	 */
	protected String getRealUrl(String url ,Object params ,Request request){
		url = getRealUrl(url);
		// Only non-String params under GET are moved into the query; String params and other
		// methods return the joined URL unchanged.
		if(params == null || params instanceof String || getRequestMethod(request) != RequestMethod.GET){
			return url;
		}
		StringBuilder builder = new StringBuilder();
		Iterator<Map.Entry<String ,Object>> iterator = BMProxy.getInstance(params).entryIterator();
		while (iterator.hasNext()) {
			Map.Entry<String ,Object> entry = iterator.next();
			// Each call appends "&name=value", once per element for arrays, so the builder always
			// starts with '&' when not empty.
			parseURLParameter(entry.getKey(), entry.getValue(), getFormEncodingType(request), getCharset(request), builder);
		}
		return builder.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + builder.substring(1);
	}
	
	/**
	 * get http connect
	 * 
	 * @param url the url string
	 * @return HttpURLConnection
	 */
	
	protected HttpURLConnection getHttpConnection(String url ,Proxy proxy){
		
		try {
			// new URL only parses, and openConnection does not contact the server; the network is
			// first used when the connection is written to or read.
			URL u = new URL(url);	
			URLConnection urlConn;
			if (proxy==null) {
				urlConn = u.openConnection();
			}else {
				urlConn = u.openConnection(proxy);
			}				
			// HttpsURLConnection passes this test as a subclass; other schemes such as file: yield
			// a different connection type and are rejected.
			if(urlConn instanceof HttpURLConnection){
				HttpURLConnection httpConnection = (HttpURLConnection)urlConn;	
				onConnectionCreate(httpConnection ,url);
				return httpConnection;
			}
			// This HttpException is thrown inside the try, so it also passes through the catch and
			// transException below.
			throw new HttpException(" is not support url-connection:'" + urlConn.getClass().getName() + "'! ");
		} catch (Exception e) {
			throw RalvitiaUtils.transException(e ,HttpException.class);
		}
	}
	
	
	
	
	/**
	 * get request with key
	 * 
	 * @param request the request
	 * @param key     the key
	 * @param dv      the default-value
	 * @return T
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getRequestValue(Request request ,String key ,T dv){
		Object ret = null;
		if(request != null){
			ret = BMProxy.getInstance(request).get(key);
		}
		// The per-call request is checked first, then the client-wide request from setRequest. A
		// value that RalvitiaUtils.isEmpty reports as empty counts as missing, so the next source is
		// tried.
		if(RalvitiaUtils.isEmpty(ret) && this.request != null){
			ret = BMProxy.getInstance(this.request).get(key);
		}
		// The default applies only when dv is non-null; with a null default, an empty value from
		// either source is returned as found rather than replaced.
		if(dv != null && RalvitiaUtils.isEmpty(ret)){
			return dv;
		}
		// The cast is unchecked, so a value of the wrong type stored under the key fails with
		// ClassCastException where the caller uses it, not here.
		return (T)ret;
	}
	
	
	
	/**
	 * get char-set
	 * 
	 * @param request the http-request
	 * @return String
	 */
	protected String getCharset(Request request){
		// Used both to encode outgoing bytes and to decode the response text, so one setting
		// governs both directions.
		return getRequestValue(request ,"charset" ,"UTF-8");
	}
	
	
	/**
	 * get form-data encoding-type
	 * 
	 * @param request the http-request
	 * @return EncodingType
	 */
	protected EncodingType getFormEncodingType(Request request){
		// Defaults come from constants inherited through the HttpClient interface.
		return getRequestValue(request ,"formEncodingType" ,DEFAULT_ENCODING_TYPE);
	}
	
	
	/**
	 * get request-method
	 * 
	 * @param request the http-request
	 * @return RequestMethod
	 */
	protected RequestMethod getRequestMethod(Request request){
		return getRequestValue(request ,"requestMethod" ,DEFAULT_METHOD);
	}
	
	/**
	 * get chunked-streaming-mode
	 * 
	 * @param request the http-request
	 * @return Integer
	 */
	protected Integer getChunkedStreamingMode(Request request){
		return getRequestValue(request ,"chunkedStreamingMode" ,null);
	}
	
	
	/**
	 * get the proxy
	 * 
	 * @param request the http-request
	 * @return Proxy
	 */
	protected Proxy getProxy(Request request){
		return getRequestValue(request ,"proxy" ,null);
	}
	
	
	/**
	 * get the connect-timeout
	 * 
	 * @param request the http-request
	 * @return Integer
	 */
	protected Integer getConnectTimeout(Request request){
		// Milliseconds; HttpURLConnection treats 0 as waiting without limit.
		return getRequestValue(request ,"connectTimeout" ,10000);
	}
	
	
	/**
	 * get the read-timeout
	 * 
	 * @param request the http-request
	 * @return Integer
	 */
	protected Integer getReadTimeout(Request request){
		return getRequestValue(request ,"readTimeout" ,10000);
	}
	
	
	/**
	 * get the headers
	 * 
	 * @param request the http-request
	 * @return Map<String,String>
	 */
	protected Map<String,String> getHeaders(Request request){
		return getRequestValue(request ,"headers" ,null);
	}
	
	
	/**
	 * get the cookie-string
	 * 
	 * @param request the http-request
	 * @return String
	 */
	protected String getCookieString(Request request){
		return getRequestValue(request ,"cookieString" ,null);
	}
	
	
	/**
	 * set-http-properties
	 * 
	 * @param connection the http-connection
	 * @param request the http-request
	 */
	protected void setHttpConnectionProperties(HttpURLConnection connection ,Request request){
		try {
			// An unsupported method name makes setRequestMethod throw ProtocolException, which the
			// catch wraps.
			connection.setRequestMethod(getRequestMethod(request).name());
			Integer connectTimeout = getConnectTimeout(request);
			Integer readTimeout    = getReadTimeout(request);
		
			if(connectTimeout != null){
				connection.setConnectTimeout(connectTimeout);
			}
			if(readTimeout != null){
				connection.setReadTimeout(readTimeout);
			}
			
			String cookieString = getCookieString(request);
			Map<String,String> headers = getHeaders(request);
			
			// The cookie string replaces any "Cookie" entry in the headers map, since it is put
			// after the copy is made.
			if(cookieString != null && cookieString.length() > 0){
				// A copy: the request's own map is neither changed nor required to be modifiable.
				headers = (headers == null) ? new HashMap<String,String>() : new HashMap<String,String>(headers);
				headers.put("Cookie" ,cookieString);
			}
			
			if(headers != null && headers.size() > 0){
				Iterator<Map.Entry<String ,String>> iterator =  headers.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String ,String> entry = iterator.next();
					// setRequestProperty replaces any earlier value under the same key instead of
					// adding a second one.
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
		} catch (Exception e) {
			throw RalvitiaUtils.transException(e ,HttpException.class);
		}
	}
	
	
	
	/**
	 * 	request
	 * 
	 * @param connection the connection
	 * @param params the params
	 * @param request requset
	 * @return Response
	 */
	protected Response request(HttpURLConnection connection ,Object params ,Request request){	
		 
		try {
			setHttpConnectionProperties(connection ,request); /* set-properties */
			String rootUri = getRootUri();
			// Merge example with session "abc": Cookie "a=1" becomes "a=1; JSESSIONID=abc", "a=1;"
			// also becomes "a=1; JSESSIONID=abc", and a blank or absent Cookie becomes
			// "JSESSIONID=abc". This must run before any body is written, because
			// HttpURLConnection rejects header changes once connected.
			if (rootUri != null && rootUri.length() > 0 && this.keepSession && this.sessionid != null) {
				 	String cookieString = connection.getRequestProperty("Cookie");
				 	if(cookieString != null){
				 		cookieString =cookieString.trim();
				 		if(cookieString.length() > 0){
				 			if(cookieString.charAt(cookieString.length() - 1) != ';'){
				 				cookieString += ";";
				 			}
				 			cookieString += (" JSESSIONID="+this.sessionid);
				 		}else{
				 			cookieString = ("JSESSIONID="+this.sessionid);
				 		}
				 	}else{
				 		cookieString = ("JSESSIONID="+this.sessionid);
				 	}
				 	connection.setRequestProperty("Cookie", cookieString);
			}
			// With GET, params never go into the body: getRealUrl(url, params, request) put them in the URL.
			if(params != null && getRequestMethod(request) != RequestMethod.GET){
				 // Writing the form opens the output stream, which commits the headers set above.
				 parseHttpConnFormParamenter(connection, params,request);
			} 
			// parseResponse calls getResponseCode, which sends the request if the body step did
			// not.
			return parseResponse(connection);
		} catch (Exception e) {
			throw RalvitiaUtils.transException(e ,HttpException.class);
		}
	}
 
	
	/**
	 * 	rest request
	 * 
	 * @param connection the connection
	 * @param body the body
	 * @param request requset
	 * @return Response
	 */
	protected Response rest(HttpURLConnection connection ,String body ,Request request){
		
		 
		try {
			setHttpConnectionProperties(connection ,request); /* set-properties */
			String rootUri = getRootUri();
			// Same session-cookie merge as in request(connection, params, request), done before
			// the body stream is opened.
			if (rootUri != null && rootUri.length() > 0 && this.keepSession && this.sessionid != null) {
				 	String cookieString = connection.getRequestProperty("Cookie");
				 	if(cookieString != null){
				 		cookieString =cookieString.trim();
				 		if(cookieString.length() > 0){
				 			if(cookieString.charAt(cookieString.length() - 1) != ';'){
				 				cookieString += ";";
				 			}
				 			cookieString += (" JSESSIONID="+this.sessionid);
				 		}else{
				 			cookieString = ("JSESSIONID="+this.sessionid);
				 		}
				 	}else{
				 		cookieString = ("JSESSIONID="+this.sessionid);
				 	}
				 	connection.setRequestProperty("Cookie", cookieString);
			}
			// A null body sends no body at all; the method used is still whatever getRequestMethod
			// resolves.
			if(body != null){
				 parseHttpConnRestBody(connection, body ,request);
			}
			return parseResponse(connection);
		} catch (Exception e) {		 
			throw RalvitiaUtils.transException(e ,HttpException.class);
		}
		 
	}
 
	
	
	/**
	 * parse response
	 * 
	 * @param connection the connection
	 * @return Response
	 */
	protected Response parseResponse(HttpURLConnection connection){
		 
		try {
			// getResponseCode returns -1 when the reply is not valid HTTP, which falls into the
			// last branch below.
			int responseCode     = connection.getResponseCode();	 
			String responseMsg   = connection.getResponseMessage();
			
			// HttpURLConnection follows same-protocol redirects by default, so only 3xx codes it
			// does not follow, such as 304 or a cross-protocol redirect, reach the final branch.
			if (responseCode >= 200 && responseCode < 300) {
				Response response = new Response(responseCode ,responseMsg ,connection);
				// Captured whether or not keepSession is on; a response without the cookie leaves
				// the earlier id in place.
				String sessionid =response.getCookie("JSESSIONID");
				if(sessionid != null && sessionid.length() > 0){
					this.sessionid = sessionid;
				} 
				this.response = response;
				return response;
			}else if(responseCode >= 400 && responseCode < 500) {
				// These HttpExceptions are thrown inside the try and so also pass through
				// transException in the catch.
				throw new HttpException("ClientError-" + responseCode +"：" + responseMsg);
			}else if(responseCode >= 500 && responseCode < 600) {
				throw new HttpException("ServerError-" + responseCode +"：" + responseMsg);
			}else {
				throw new HttpException("Can not be analyzed by ResponseCode:'"+responseCode+"'!");
			}
		} catch (Exception e) {			 
			throw RalvitiaUtils.transException(e ,HttpException.class);
		}
		 
	}
 
	
	/**
	 * get http-response string-result
	 * 
	 * @param connection the connection
	 * @param request the request
	 * @param response the response
	 * @return string-result
	 */
	protected String getResponseStringResult(HttpURLConnection connection,Request request ,Response response){		 
		InputStream in = null;
		try {
			in = getHttpConnectInputstream(connection ,response);		 
			ByteArrayOutputStream byteArrayout = new ByteArrayOutputStream();	 
			FileSystem.copy(in, byteArrayout);
		    // Decoded with the request's charset setting, not with any charset named in the
		    // response's Content-Type.
		    return byteArrayout.toString(getCharset(request));
		} catch (Exception e) {
			throw RalvitiaUtils.transException(e ,HttpException.class);
		}finally{
			// A failure on close is rethrown from finally, so it takes the place of the returned
			// string or of any exception already in flight.
			if(in != null){
				try {
					in.close();
				} catch (Exception e) {
					throw RalvitiaUtils.transException(e ,HttpException.class);
				}
			}
		}	
	 
	}

	
	
	/**
	 *  check is the file or array-file property
	 * @param value the value
	 * @return boolean
	 */
	protected boolean isAttachFile(Object value){
		// Only File, InputStream and Resource values and arrays of exactly those kinds count; a
		// List of files or an Object[] holding files does not.
		return (
				(value != null && value instanceof File) 
			    || value instanceof InputStream
			    || value instanceof Resource
			    || value instanceof File[] 
			    || value instanceof InputStream[]
			    || value instanceof Resource[]
		        );
	}
	 
	 
	
	/**
	 * parse form-parameter to http-connection
	 * 
	 * @param conn the connection
	 * @param params the params
	 * @param request the Request 
	 */		
	protected void parseHttpConnFormParamenter(HttpURLConnection conn ,Object params ,Request request){
		
		if(params == null){
			return ;
		}
		 
		String charset = getCharset(request);
		
		OutputStream os = null;
		try {
			conn.setDoOutput(true);		
			conn.setUseCaches(false);	
			
			if(!RalvitiaUtils.isEmpty(charset)){
				conn.setRequestProperty("Charsert", charset);
			}
			
			BMProxy proxy  = BMProxy.getInstance(params); 
			// The arrays are sized from getPorpertyCount and filled in iteration order, so the
			// entry iterator is expected to yield exactly that many entries.
			int pcount = proxy.getPorpertyCount();
			
			String[] fields = new String[pcount];
			Object[] datas = new Object[pcount];
			
			// A single attachment anywhere among the params switches the whole body to multipart.
			boolean syncFlag = false;
			
			Iterator<Map.Entry<String ,Object>> propertyIterator =proxy.entryIterator();
			int i = 0;
			while (propertyIterator.hasNext()) {
				 Map.Entry<String ,Object> entry = propertyIterator.next();
				 fields[i] =entry.getKey();
				 datas[i] = entry.getValue();
				 if(syncFlag == false && isAttachFile(datas[i])){
					 syncFlag = true;
				 }
				 ++i;
			}
		   
			StringBuilder builder = new StringBuilder();  
			
			if(syncFlag){
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + HP_BOUNDARY);
				Integer chunkedStreamingMode = getChunkedStreamingMode(request);
				// Must be set before getOutputStream; without it HttpURLConnection buffers the
				// whole multipart body in memory to compute Content-Length.
				if(chunkedStreamingMode != null){
					conn.setChunkedStreamingMode(chunkedStreamingMode);
				}

			    os = new BufferedOutputStream(conn.getOutputStream());
			    
				for (i = 0; i < pcount; i++) {			 
					// Null values write no part at all, in both the multipart and the URL-encoded
					// branch.
					if(datas[i] != null){
						if(isAttachFile(datas[i])){
							if(datas[i] instanceof File) {
								writeHttpConnAttachFile(os, fields[i] ,(File)datas[i] ,charset ,builder);
							} else if(datas[i] instanceof InputStream){
								// Streams carry no name of their own, so their parts get the
								// literal filename "isfile". Streams given directly as values are
								// not closed here; the caller owns them.
								writeHttpConnAttachFile(os, fields[i] ,(InputStream)datas[i] ,"isfile" ,charset ,builder);
							} else if (datas[i] instanceof Resource) {
								writeHttpConnAttachResource(os ,fields[i] ,(Resource)datas[i] ,charset  ,builder);
							} else if(datas[i] instanceof File[]) {
								File[] files = (File[])datas[i];
								for (int j = 0; j < files.length; j++) {
									File file = files[j];
									writeHttpConnAttachFile(os ,fields[i] ,file ,charset ,builder);
								}
							} else if (datas[i] instanceof InputStream[]) {
								InputStream[] inputStreams = (InputStream[])datas[i];
								for (int j = 0; j < inputStreams.length; j++) {
									InputStream inputStream = inputStreams[j];
									writeHttpConnAttachFile(os ,fields[i] ,inputStream ,"isfile" ,charset ,builder);
								}
							} else if (datas[i] instanceof Resource[]) {
								Resource[] resources = (Resource[])datas[i];
								for (int j = 0; j < resources.length; j++) {
									Resource resource = resources[j];
									writeHttpConnAttachResource(os ,fields[i] ,resource ,charset ,builder);
								}
							}
						} else if(RalvitiaUtils.isArray(datas[i].getClass())) {
							int arrLen = RalvitiaUtils.getArrayLength(datas[i]);
							for(int d=0; d< arrLen; d++){
								Object valueItem = RalvitiaUtils.getArrayValue(datas[i], d);
								writeHttpConnParamenter(os ,fields[i] ,Conver.to(valueItem, String.class) ,charset ,builder);
							}
						} else {
							writeHttpConnParamenter(os ,fields[i] ,Conver.to(datas[i] ,String.class) ,charset ,builder);
						}
					}
				}
				// The closing delimiter carries a trailing "--" after the boundary, which ends the
				// multipart body.
				os.write((HP_START + HP_BOUNDARY + "--" + HP_END).getBytes(charset));
			}else{
				
				 String httpContentType ="";
                 EncodingType encodingType = getFormEncodingType(request);
                 // The Content-Type names the request charset, the same one used to encode the
                 // bytes below.
                 httpContentType += ("application/x-www-form-urlencoded;charset=" + charset);
		    	 conn.setRequestProperty("Content-Type", httpContentType);

			    os = new BufferedOutputStream(conn.getOutputStream());
			    
				for (i = 0; i < pcount; i++) {							 
					if(datas[i] != null){
						// The encoding type decides whether names, values or both are URL-encoded;
						// every appended pair starts with '&'.
						parseURLParameter(fields[i], datas[i] ,encodingType ,charset ,builder);
					}		
				}
				if(builder.length() > 0){
					// Drops the leading '&': params {a:1, b:[2,3]} with no encoding give
					// "a=1&b=2&b=3".
					builder.deleteCharAt(0);
				}
				os.write(builder.toString().getBytes(charset));

			}				
		}catch(Exception e) {
			throw RalvitiaUtils.transException(e ,HttpException.class);
		}finally{
			// Closing the output stream completes the body; the response itself is read afterwards
			// in parseResponse.
			if(os != null){
				try {
					os.close();
				} catch (Exception e2) {
					throw RalvitiaUtils.transException(e2 ,HttpException.class);
				}
			}
		}
	}
	
	
	/**
	 * parse rest-body to http-connection
	 * 
	 * @param conn the connection
	 * @param body the body
	 * @param request the Request 
	 */
	protected void parseHttpConnRestBody(HttpURLConnection conn ,String body ,Request request){
		 	
			if(body == null){
				return ;
			}
			String charset = getCharset(request);
		
			OutputStream os = null;
			try {
				conn.setDoOutput(true);	
				conn.setUseCaches(false);	
				if(!RalvitiaUtils.isEmpty(charset)){
					conn.setRequestProperty("Charsert", charset);
				}			
				try {
					// A Content-Type already set, for example through the request's headers map,
					// is kept; octet-stream is only a fallback.
					if(RalvitiaUtils.isEmpty(conn.getRequestProperty("Content-Type"))){
						conn.setRequestProperty("Content-Type", "application/octet-stream");
					}				
					os = new BufferedOutputStream(conn.getOutputStream());
					// The whole string is encoded with the request charset in one write.
					os.write(body.getBytes(charset));
				} finally {
					if(os != null){
						os.close();
					}
				}
				
			}catch(Exception e) {
				throw RalvitiaUtils.transException(e ,HttpException.class);
			}
	} 
  
	
	
	/**
	 * parser currentData and append paramName and value to result
	 * 
	 * @param paramName the paramName
	 * @param currentData the currentData
	 * @return String-builder
	 */
	protected StringBuilder parseURLParameter(String paramName ,Object currentData){
		
		// With null encoding type and charset, neither names nor values are URL-encoded.
		return parseURLParameter(paramName , currentData ,null ,null ,null);
	}
	
	protected StringBuilder parseURLParameter(String paramName ,Object currentData ,StringBuilder oldStringbuilder){
		return parseURLParameter(paramName ,currentData ,null ,null ,oldStringbuilder);
	}
	
	protected StringBuilder parseURLParameter(String paramName
			 ,Object currentData ,EncodingType encodingType ,String charseEncodingStr ,StringBuilder result){
		
		// A null builder is replaced with a new one, so callers can pass null and use the returned
		// builder.
		if(result == null){
			result = new StringBuilder();
		}
		
		if(currentData == null){
			return result;
		}
	 
		Class<?> cls = currentData.getClass();	
		// KEY encodes only names, VALUE only values, KEY_VALUE both; a null or any other type
		// encodes neither.
		boolean encodeFiled = (encodingType != null && (encodingType == EncodingType.KEY || encodingType == EncodingType.KEY_VALUE));
	    paramName = encodeFiled ? URLResolver.encode(paramName,charseEncodingStr) : paramName;
		boolean encodeValue = (encodingType != null && (encodingType == EncodingType.VALUE || encodingType == EncodingType.KEY_VALUE));
		// Every element of an array becomes its own "&name=value" pair under the same name; an
		// empty array appends nothing.
		if(RalvitiaUtils.isArray(cls)) {
			int arrLen = RalvitiaUtils.getArrayLength(currentData);
			for(int i=0;i<arrLen;i++){
				Object valItem = RalvitiaUtils.getArrayValue(currentData, i);
				String  value = Conver.to(valItem ,String.class);
				value = encodeValue ? URLResolver.encode(value ,charseEncodingStr) : value;
				result.append("&").append(paramName).append("=").append(value);
			}
		}else {
			String value = Conver.to(currentData ,String.class);
			value = encodeValue ? URLResolver.encode(value ,charseEncodingStr) : value;	
			// The leading '&' is left for callers to strip, as getRealUrl and the form branch do
			// with substring(1) or deleteCharAt(0).
			result.append("&").append(paramName).append("=").append(value);
		}
		return result;
	}
	 
	

	
	/**
	 * write-parameter
	 * 
	 * @param os the outputstream
	 * @param paramName the paramName
	 * @param paramValue the paramValue
	 * @param charset the charset
	 * @param result the result
	 */
	protected void writeHttpConnParamenter(OutputStream os ,String paramName ,String paramValue ,String charset ,StringBuilder result){
		try {				
			// A null value becomes an empty part body; a null or empty charset falls back to
			// utf-8.
			paramValue = (paramValue==null?"":paramValue);
			charset    = (charset == null||charset.length() == 0?"utf-8":charset);
			// The shared builder serves only as scratch space and is cleared, so anything it held
			// before is discarded.
			result.delete(0, result.length());
			// Part layout: "--", boundary, CRLF, then the Content-Disposition line, a blank line,
			// the value and a closing CRLF.
			result.append(HP_START).append(HP_BOUNDARY).append(HP_END);
			result.append("Content-Disposition: form-data; name=\"").append(paramName).append("\"").append(HP_END).append(HP_END);
			result.append(paramValue).append(HP_END);
			os.write(result.toString().getBytes(charset));	
		}catch(Exception e) {
			throw RalvitiaUtils.transException(e ,HttpException.class);
		}
	}
	
	
	/**
	 * write-file
	 * 
	 * @param os the outputstream
	 * @param fieldName parameter-name
	 * @param file attach-file
	 * @param charset the charset
	 * @param result  the result
	 */
	protected void writeHttpConnAttachFile(OutputStream os ,String fieldName ,File file  ,String charset  ,StringBuilder result){
		
		InputStream inputStream = null;
		
		try {			
			// This method opens the stream itself and so closes it in finally; the part's filename
			// is file.getName().
			inputStream = FileSystem.newFileInputStream(file);
			writeHttpConnAttachFile(os ,fieldName , inputStream ,file.getName() ,charset ,result);
		} finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {
					throw RalvitiaUtils.transException(e ,HttpException.class);
				}
			}
		}
	}
	
	
	
	/**
	 * write-resource
	 * 
	 * @param os the outputstream
	 * @param fieldName parameter-name
	 * @param resource the resource
	 * @param charset charset
	 * @param result result
	 */
	protected void writeHttpConnAttachResource(OutputStream os ,String fieldName ,Resource resource ,String charset  ,StringBuilder result){
		
		InputStream inputStream = null;
		
		try {
			// The resource's stream is opened and closed here, and resource.getName() becomes the
			// part's filename.
			inputStream = resource.getInputStream();
			writeHttpConnAttachFile(os ,fieldName ,inputStream ,resource.getName() ,charset ,result);
		} finally{
			if(inputStream != null){
				try {
					inputStream.close() ;
				} catch (Exception e) {
					throw RalvitiaUtils.transException(e ,HttpException.class);
				}
			}
		}
		
	}
	
	/**
	 * wirte-file
	 * 
	 * @param os the outputstream
	 * @param fieldName parameter-name
	 * @param inputStream the input-stream
	 * @param filename the file-name
	 * @param charset the char-set
	 * @param result parameter result
	 */
	protected void writeHttpConnAttachFile(OutputStream os ,String fieldName ,InputStream inputStream  ,String filename ,String charset , StringBuilder result){

		try {		
			// Callers in this class pass a BufferedOutputStream, so wrapping happens only for
			// other callers.
			if(!(os instanceof BufferedOutputStream)){
				os = new BufferedOutputStream(os);
			}				
			charset    = (charset == null||charset.length() == 0?"utf-8":charset);		 
			result.delete(0, result.length());
			result.append(HP_START).append(HP_BOUNDARY).append(HP_END);
			// Field name and filename are inserted exactly as given, with no escaping.
			result.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\";")
			              .append(" filename=\"").append(filename).append("\"").append(HP_END).append(HP_END);
			
			os.write(result.toString().getBytes(charset));	
			
			// Copies one byte at a time through the buffered wrappers and stops at end of stream;
			// the input stream is left open for its owner to close.
			if(!(inputStream instanceof java.io.BufferedInputStream)){
				inputStream = new BufferedInputStream(inputStream);
			}		 
			int c = 0;
			while((c = inputStream.read()) != -1){
				os.write(c);	
			}			
			// The CRLF ends this part's content, before the next boundary line or the closing
			// delimiter.
			os.write(HP_END.getBytes(charset));
			/* the stream may be a local buffer wrapper, push its content to the caller's stream */
			os.flush();
		} catch (Exception e) {
			throw RalvitiaUtils.transException(e ,HttpException.class);
		} 
	}

	
	/**
	 * get http-connection-input-stream
	 * 
	 * @param connection the connection
	 * @param response the response
	 * @return InputStream
	 * @throws IOException
	 */
	protected InputStream getHttpConnectInputstream(HttpURLConnection connection,Response response) throws IOException{
		// getErrorStream is non-null only when the server answered with an error status; otherwise
		// the normal input stream is used.
		InputStream in = connection.getErrorStream();
		if (in==null) {
			in = connection.getInputStream();
		}
		// 检测服务器返回的数据是否经过 GZIP 压缩
		String contentEncoding = response.getHeader("Content-Encoding");
		// The stream is unwrapped only for a "gzip" Content-Encoding, matched ignoring case; any
		// other encoding is returned as received.
		if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
			in = new GZIPInputStream(in);
		}
		return in;
	}
	
}
