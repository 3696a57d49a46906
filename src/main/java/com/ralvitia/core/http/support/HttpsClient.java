/*
 * Wraps another HttpClient and forwards every client call to it unchanged, adding only TLS setup
 * for each connection. The constructor registers this object as a connection listener on the
 * wrapped client, and onCreate then sets the hostname verifier and socket factory on each
 * connection, rejecting any connection that is not HTTPS. The verifier and factory default to the
 * platform's default verifier and to a TLS factory built once in the static block. The setters
 * change what later connections are given.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.cm.Variable;
import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.http.DownloadCallback;
import com.ralvitia.core.http.HttpClient;
import com.ralvitia.core.http.HttpConnectionListener;
import com.ralvitia.core.http.Request;
import com.ralvitia.core.http.Response;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsClient implements HttpClient, HttpConnectionListener
{
	/**
	 * Captured once at class load, so a later change to the JVM-wide default does not reach
	 * clients built afterwards.
	 */
	private static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	private static SSLSocketFactory DEFAULT_SSL_SOCKET_FACTORY;
	
	/**
	 * Runs once per class load; if the TLS context cannot be created, the factory stays null and
	 * the error is only printed, so class loading still succeeds.
	 */
	static
	{
		try
		{
			SSLContext sc = SSLContext.getInstance("TLS");
	
			// default trust managers of the platform
			sc.init(null, null, new SecureRandom());
	
			DEFAULT_SSL_SOCKET_FACTORY = sc.getSocketFactory();
		}
		catch (Exception e)
		{
			DEFAULT_SSL_SOCKET_FACTORY = null;
			
			System.err.println(" create default SSLSocketFactory error! ");
			
			e.printStackTrace();
		}
	}

	private HttpClient httpClient;

	private HostnameVerifier hostnameVerifier;

	private SSLSocketFactory sslSocketFactory;

	public HttpsClient(HttpClient httpClient)
	{
		this(httpClient, null, null);
	}

	public HttpsClient(HttpClient httpClient, HostnameVerifier hostnameVerifier, SSLSocketFactory sslSocketFactory)
	{
		RalvitiaUtils.checkEmpty(httpClient, "httpClient");

		this.httpClient = httpClient;

		this.hostnameVerifier = hostnameVerifier;

		this.sslSocketFactory = sslSocketFactory;

		// Null arguments fall back to the shared defaults, and the one-argument constructor relies
		// on this.
		if (this.hostnameVerifier == null)
			this.hostnameVerifier = DEFAULT_HOSTNAME_VERIFIER;

		if (this.sslSocketFactory == null)
			this.sslSocketFactory = DEFAULT_SSL_SOCKET_FACTORY;

		// Registers onCreate with the wrapped client as the hook through which the TLS settings
		// reach its connections.
		this.addConnectionListener(this);
	}

	public HostnameVerifier getHostnameVerifier()
	{
		return hostnameVerifier;
	}

	/**
	 * Takes effect for connections created after the call, because onCreate reads the field each
	 * time a connection is created.
	 */
	public void setHostnameVerifier(HostnameVerifier hostnameVerifier)
	{
		this.hostnameVerifier = hostnameVerifier;
	}

	public SSLSocketFactory getSslSocketFactory()
	{
		return sslSocketFactory;
	}

	public void setSslSocketFactory(SSLSocketFactory sslSocketFactory)
	{
		this.sslSocketFactory = sslSocketFactory;
	}

	@Override
	public void onCreate(HttpClient httpClient, HttpURLConnection httpConnection, String httpUrl)
	{
		// Applying TLS settings needs an HttpsURLConnection, so a plain http URL fails here with
		// an HttpException naming the URL rather than being sent without these settings.
		if (!(httpConnection instanceof HttpsURLConnection))
			throw new HttpException(" not https connection '" + httpUrl + "'! ");

		HttpsURLConnection httpsConnection = (HttpsURLConnection) httpConnection;

		httpsConnection.setHostnameVerifier(hostnameVerifier);
		
		httpsConnection.setSSLSocketFactory(sslSocketFactory);
	}

	@Override
	public void addConnectionListener(HttpConnectionListener listener)
	{
		httpClient.addConnectionListener(listener);
	}

	@Override
	public boolean removeConnectionListener(HttpConnectionListener listener)
	{
		return httpClient.removeConnectionListener(listener);
	}

	@Override
	public Variable getVariable()
	{
		return httpClient.getVariable();
	}

	@Override
	public void setKeepSession(boolean keepSession)
	{
		httpClient.setKeepSession(keepSession);
	}

	@Override
	public boolean isKeepSession()
	{
		return httpClient.isKeepSession();
	}

	@Override
	public String getRootUri()
	{
		return httpClient.getRootUri();
	}

	@Override
	public void setRootUri(String rootUri)
	{
		httpClient.setRootUri(rootUri);
	}

	@Override
	public String getSessionId()
	{
		return httpClient.getSessionId();
	}

	@Override
	public void setSessionId(String sessionId)
	{
		httpClient.setSessionId(sessionId);
	}

	@Override
	public void invalidate()
	{
		httpClient.invalidate();
	}

	@Override
	public Request getRequest()
	{
		return httpClient.getRequest();
	}

	@Override
	public Response getResponse()
	{
		return httpClient.getResponse();
	}

	@Override
	public void setRequest(Request request)
	{
		httpClient.setRequest(request);
	}

	@Override
	public String request(String uri)
	{
		return httpClient.request(uri);
	}

	@Override
	public String request(String uri, Object form)
	{
		return httpClient.request(uri, form);
	}

	@Override
	public String request(String uri, Object form, Request request)
	{
		return httpClient.request(uri, form, request);
	}

	@Override
	public String rest(String uri, String content)
	{
		return httpClient.rest(uri, content);
	}

	@Override
	public String rest(String uri, String content, Request request)
	{
		return httpClient.rest(uri, content, request);
	}

	@Override
	public void download(String url, File outputFile, DownloadCallback callback)
	{
		httpClient.download(url, outputFile, callback);
	}

	@Override
	public void download(String url, Object form, File outputFile, DownloadCallback callback)
	{
		httpClient.download(url, form, outputFile, callback);
	}

	@Override
	public void download(String url, Object form, Request request, File outputFile, DownloadCallback callback)
	{
		httpClient.download(url, form, request, outputFile, callback);
	}
}
