/*
 * Sends HTTP requests over HttpURLConnection and relies on AbstractHttpClient to build URLs,
 * choose proxies, open connections and read responses. Each public method opens its own connection
 * and disconnects it in a finally block, so nothing is kept between calls. request and rest
 * rethrow failures as HttpException with the URL. download collects its outcome first, then either
 * throws or hands the result to a callback.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.cm.Variable;
import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.http.DownloadCallback;
import com.ralvitia.core.http.DownloadEvent;
import com.ralvitia.core.http.Request;
import com.ralvitia.core.http.Response;
import com.ralvitia.core.io.FileSystem;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class SimpleHttpClient extends AbstractHttpClient {

	public SimpleHttpClient(String hostUrl) {
		super(hostUrl);
	}

	public SimpleHttpClient(Variable env, String hostUrl) {
		super(env, hostUrl);
	}

	@Override
	public String request(String host, Object http, Request request) {
		String url = getRealUrl(host, http, request);
		HttpURLConnection httpConn = null;
		try {
			httpConn = getHttpConnection(url, getProxy(request));
			Response response = request(httpConn, http, request);
			return getResponseStringResult(httpConn, request, response);
		} catch (Exception e) {
			throw RalvitiaUtils.transException(e, HttpException.class, url);
		} finally {
			if (httpConn != null) httpConn.disconnect();
		}
	}
	
	@Override
	public String rest(String host, String json, Request request) {
		// Unlike request, the URL is built from the host alone, and the JSON body goes through
		// rest(httpConn, json, request).
		String url = getRealUrl(host);
		HttpURLConnection httpConn = null;
		try {
			httpConn = getHttpConnection(url, getProxy(request));
			Response response = rest(httpConn, json, request);
			return getResponseStringResult(httpConn, request, response);
		} catch (Exception e) {
			throw RalvitiaUtils.transException(e, HttpException.class, url);
		} finally {
			if (httpConn != null) httpConn.disconnect();
		}
	}
	
	@Override
	public void download(String host, Object http, Request request, File fileForSave, DownloadCallback callback) {
		String url = getRealUrl(host, http, request);
		Throwable error = null;
		boolean isSuccess = false;
		HttpURLConnection httpConn = null;
		InputStream httpInput = null;
		Response response = null;
		try {
			httpConn = getHttpConnection(url, getProxy(request));
			// A String payload is sent as JSON through rest; any other object goes through
			// request.
			if (http instanceof String) {
				response = rest(httpConn, (String) http, request);
			} else {
				response = request(httpConn, http, request);
			}
			httpInput = getHttpConnectInputstream(httpConn, response);
			FileSystem.copy(httpInput, fileForSave);
			isSuccess = true;
		} catch (Throwable e) {
			isSuccess = false;
			error = e;
		} finally {
			try {
				if (httpInput != null) httpInput.close();
			} catch (Throwable e) {
				// a failed close marks the download as failed
				isSuccess = false;
				error = e;
			} finally {
				if (httpConn != null) {
					try {
						// A failed disconnect is swallowed and leaves isSuccess unchanged.
						httpConn.disconnect();
					} catch (Throwable e) {}
				}
			}
		}
		// Without a callback, a failed download throws HttpException with the captured cause, and
		// a successful one returns silently.
		if (callback == null) {
			if (!isSuccess) {
				throw new HttpException(" http download error '" + url + "' ", error);
			}
		} else {
			// With a callback, a failed transfer is not thrown but reported in the event; only an
			// exception from the callback itself is wrapped and thrown.
			DownloadEvent event = new DownloadEvent(isSuccess, fileForSave, url, http, request, this, callback, error);
			try {
				callback.callback(event);
			} catch (Throwable e) {
				throw RalvitiaUtils.transException(e, HttpException.class, " http download error '" + url + "' ");
			}
		}
	}

}
