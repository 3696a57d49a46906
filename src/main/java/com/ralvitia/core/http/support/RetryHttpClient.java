/*
 * Wraps another HttpClient and retries its request, rest and download calls, forwarding the other
 * calls unchanged. A call is tried retryCount + 1 times in all. Request and rest pause sleepTime
 * milliseconds after each failed try, and once every try has failed they throw an HttpException
 * wrapping the last error. Downloads retry through the wrapped client's callback instead: a failed
 * event starts a new download with a higher error count, and only the final outcome reaches the
 * caller's callback.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.cm.Variable;
import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.http.DownloadCallback;
import com.ralvitia.core.http.DownloadEvent;
import com.ralvitia.core.http.HttpClient;
import com.ralvitia.core.http.HttpConnectionListener;
import com.ralvitia.core.http.Request;
import com.ralvitia.core.http.Response;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.File;

public class RetryHttpClient implements HttpClient
{
	/**
	 * Number of extra tries after the first; negative values are clamped to 0, which means a
	 * single try.
	 */
	private int retryCount;

	private HttpClient httpClient;

	/**
	 * Pause in milliseconds after a failed try; 0 or less means no pause.
	 */
	private int sleepTime;

	public RetryHttpClient(int retryCount, int sleepTime, HttpClient httpClient)
	{
		RalvitiaUtils.checkEmpty(httpClient, "httpClient");

		this.retryCount = retryCount;

		this.httpClient = httpClient;

		if (this.retryCount < 0)
			this.retryCount = 0;

		this.sleepTime = sleepTime;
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

	/**
	 * The shorter overloads route through this class's own full overloads, so they are retried
	 * too, unlike the plain forwarding methods above.
	 */
	@Override
	public String request(String uri)
	{
		return this.request(uri, null, null);
	}

	@Override
	public String request(String uri, Object form)
	{
		return this.request(uri, form, null);
	}

	@Override
	public String rest(String uri, String content)
	{
		return this.rest(uri, content, null);
	}

	@Override
	public void download(String url, File outputFile, DownloadCallback callback)
	{
		this.download(url, null, null, outputFile, callback);
	}

	@Override
	public void download(String url, Object form, File outputFile, DownloadCallback callback)
	{
		this.download(url, form, null, outputFile, callback);
	}

	/**
	 * A failed sleep is tried again with the full sleepTime. After 10 such retries it throws
	 * HttpException. An interrupt is kept, so the sleeps that follow end at once and the
	 * HttpException stops the retries.
	 */
	private void sleep(int depth)
	{
		try
		{
			Thread.sleep(sleepTime);
		}
		catch (Throwable e)
		{
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();

			int nextDepth = depth + 1;

			if (nextDepth > 10)
				throw new HttpException(" http retry sleep error! ", e);

			this.sleep(nextDepth);
		}
	}

	@Override
	public String request(String uri, Object form, Request request)
	{
		Throwable error = null;

		String response = null;

		// i runs from 0 to retryCount inclusive, so with retryCount 2 the wrapped client is called
		// up to 3 times.
		for (int i = 0; i <= retryCount; i++)
		{
			try
			{
				response = httpClient.request(uri, form, request);

				// Clearing the error marks success, so a failure from an earlier try is not
				// rethrown.
				error = null;

				break;
			}
			catch (Throwable e)
			{
				error = e;
			}

			// Reached only after a failed try, because a success breaks out of the loop first.
			if (sleepTime > 0)
				this.sleep(0);
		}

		if (error != null)
			throw new HttpException(" http request error! ", error);

		return response;
	}

	@Override
	public String rest(String uri, String content, Request request)
	{
		Throwable error = null;

		String response = null;

		for (int i = 0; i <= retryCount; i++)
		{
			try
			{
				response = httpClient.rest(uri, content, request);

				error = null;

				break;
			}
			catch (Throwable e)
			{
				error = e;
			}

			if (sleepTime > 0)
				this.sleep(0);
		}

		if (error != null)
			throw new HttpException(" http request error! ", error);

		return response;
	}

	@Override
	public void download(String url, Object form, Request request, File outputFile, DownloadCallback callback)
	{
		this.download(url, form, request, outputFile, callback, 0);
	}

	/**
	 * errorCount counts the failed tries so far, and the first call passes 0. Each retry starts
	 * from inside the wrapped client's callback, so it nests within the failed download's callback
	 * and runs with no pause.
	 */
	private void download(String url, Object form, Request request, File outputFile, DownloadCallback cb, int errorCount)
	{
		httpClient.download(url, form, request, outputFile, new DownloadCallback()
		{
			@Override
			public void callback(DownloadEvent event) throws Throwable
			{
				if (event.isSuccess())
				{
					if (cb != null)
						cb.callback(event);
				}
				else
				{
					int ec = errorCount + 1;

					// With retryCount 2, failures at counts 0 and 1 start new downloads and the
					// third failure (ec 3) is final, which gives the same 3 tries as request.
					if (ec > RetryHttpClient.this.retryCount)
					{
						// Without a caller callback, the final error is thrown from inside the
						// wrapped client's callback, and the wrapped client decides how that
						// surfaces.
						if (cb != null)
							cb.callback(event);
						else
							throw event.getError();
					}
					else
					{
						RetryHttpClient.this.download(url, form, request, outputFile, cb, ec);
					}
				}
			}
		});
	}
}
