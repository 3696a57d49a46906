/*
 * Sends requests, rest calls and downloads over connections from the base client, and on failure
 * retries them as the SecurityStrategy directs. Each public call tries once. If that try fails and
 * the strategy enables error handling, a first phase of retries runs, and if the call still fails,
 * a second phase with its own count and pause follows. The last error is then rethrown as an
 * HttpException. Downloads share one DownloadParam across all tries, so with break points on, a
 * retry can ask for only the remaining bytes and append them to the partly written file.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.cm.Variable;
import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.http.DownloadCallback;
import com.ralvitia.core.http.DownloadEvent;
import com.ralvitia.core.http.Request;
import com.ralvitia.core.http.Response;
import com.ralvitia.core.http.SecurityStrategy;
import com.ralvitia.core.io.FileSystem;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class SecurityHttpClient extends AbstractHttpClient
{
	private SecurityStrategy strategy;

	public SecurityHttpClient(String rootUri, SecurityStrategy strategy)
	{
		super(rootUri);

		this.strategy = strategy;
	}

	public SecurityHttpClient(Variable variable, String rootUri, SecurityStrategy strategy)
	{
		super(variable, rootUri);

		this.strategy = strategy;
	}

	/**
	 * Makes one attempt with no retry: it builds the full URL from uri, form and request, sends
	 * the form and reads the response as a string. Once opened, the connection is disconnected in
	 * every case, and any failure becomes an HttpException carrying the URL.
	 */
	private String loopRequest(String uri, Object form, Request request)
	{
		uri = this.getRealUrl(uri, form, request);

		HttpURLConnection connection = null;

		try
		{
			connection = this.getHttpConnection(uri, this.getProxy(request));

			Response response = this.request(connection, form, request);

			return this.getResponseStringResult(connection, request, response);
		}
		catch (Exception e)
		{
			throw RalvitiaUtils.transException(e, HttpException.class, uri);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Works like loopRequest, but the URL is built from uri alone and content is sent as the body.
	 */
	private String loopRest(String uri, String content, Request request)
	{
		uri = this.getRealUrl(uri);

		HttpURLConnection connection = null;

		try
		{
			connection = this.getHttpConnection(uri, this.getProxy(request));

			Response response = this.rest(connection, content, request);

			return this.getResponseStringResult(connection, request, response);
		}
		catch (Exception e)
		{
			throw RalvitiaUtils.transException(e, HttpException.class, uri);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * depth counts failed sleeps; each failure retries the full pause, and the 11th failure throws
	 * an HttpException.
	 */
	private void sleep(long millis, int depth)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (Throwable e)
		{
			// The interrupt is kept, so the sleeps that follow end at once and each retry phase
			// stops at its next pause.
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();

			int nextDepth = depth + 1;

			if (nextDepth > 10)
				throw new HttpException(" http retry sleep error! ", e);

			this.sleep(millis, nextDepth);
		}
	}

	private String retryRequest(String uri, Object form, Request request, int retryCount, int sleepTime, int depth)
	{
		Throwable error = null;

		String response = null;

		// A negative retryCount makes the condition always true, so tries continue until one
		// succeeds. A count of 0 makes no tries, and callers only call this with a non-zero count.
		for (int i = 0; i < retryCount || retryCount < 0; i++)
		{
			try
			{
				response = this.loopRequest(uri, form, request);

				error = null;

				break;
			}
			catch (Throwable e)
			{
				error = e;
			}

			// sleepTime is in seconds, so a value of 3 gives a 3000 ms pause after each failed
			// try.
			if (sleepTime > 0)
				this.sleep(sleepTime * 1000, 0);
		}

		if (error != null)
			throw new HttpException(" http request error! ", error);

		return response;
	}

	private String retryRest(String uri, String content, Request request, int retryCount, int sleepTime, int depth)
	{
		Throwable error = null;

		String response = null;

		// Same loop as retryRequest, using loopRest.
		for (int i = 0; i < retryCount || retryCount < 0; i++)
		{
			try
			{
				response = this.loopRest(uri, content, request);

				error = null;

				break;
			}
			catch (Throwable e)
			{
				error = e;
			}

			if (sleepTime > 0)
				this.sleep(sleepTime * 1000, 0);
		}

		if (error != null)
			throw new HttpException(" http request error! ", error);

		return response;
	}

	@Override
	public String request(String uri, Object form, Request request)
	{
		try
		{
			return this.loopRequest(uri, form, request);
		}
		catch (Throwable e)
		{
			// Without a strategy, or with error handling off, the first failure is final.
			if (this.strategy == null || !this.strategy.isErrorHandling())
				throw RalvitiaUtils.transException(e, HttpException.class);

			Throwable ex = e;

			int count = this.strategy.getRetryCount();

			if (count != 0)
			{
				try
				{
					return this.retryRequest(uri, form, request, count, this.strategy.getRetrySleepTime(), 0);
				}
				catch (Throwable retryError)
				{
					ex = retryError;
				}
			}

			// Reaching this point means every try so far has failed, because a successful retry
			// returns. So ex is never null here, and the second phase runs whenever secondCount is
			// non-zero, including when count is 0.
			int secondCount = this.strategy.getSecondRetryCount();

			if ((count == 0 || ex != null) && secondCount != 0)
			{
				try
				{
					return this.retryRequest(uri, form, request, secondCount, this.strategy.getSecondRetrySleepTime(), 0);
				}
				catch (Throwable retryError)
				{
					ex = retryError;
				}
			}

			// ex is the error from the last phase that ran, or the first failure when neither
			// phase ran.
			throw RalvitiaUtils.transException(ex, HttpException.class);
		}
	}

	@Override
	public String rest(String uri, String content, Request request)
	{
		try
		{
			return this.loopRest(uri, content, request);
		}
		catch (Throwable e)
		{
			if (this.strategy == null || !this.strategy.isErrorHandling())
				throw RalvitiaUtils.transException(e, HttpException.class);

			Throwable ex = e;

			// Same two-phase retry as request.
			int count = this.strategy.getRetryCount();

			if (count != 0)
			{
				try
				{
					return this.retryRest(uri, content, request, count, this.strategy.getRetrySleepTime(), 0);
				}
				catch (Throwable retryError)
				{
					ex = retryError;
				}
			}

			int secondCount = this.strategy.getSecondRetryCount();

			if ((count == 0 || ex != null) && secondCount != 0)
			{
				try
				{
					return this.retryRest(uri, content, request, secondCount, this.strategy.getSecondRetrySleepTime(), 0);
				}
				catch (Throwable retryError)
				{
					ex = retryError;
				}
			}

			throw RalvitiaUtils.transException(ex, HttpException.class);
		}
	}

	/**
	 * One download try. param carries the output stream and the byte count across tries, and an
	 * error is rethrown as an HttpException with the URL only after the connection has been
	 * disconnected.
	 */
	private void loopDownload(String uri, Object form, Request request, DownloadParam param)
	{
		uri = this.getRealUrl(uri, form, request);

		Throwable error = null;

		HttpURLConnection connection = null;

		try
		{
			connection = this.getHttpConnection(uri, this.getProxy(request));

			// resume from the bytes already written
			if (this.strategy != null && this.strategy.isBreakPoint() && param.downedFileSize > 0)
				connection.setRequestProperty("RANGE", "bytes=" + param.downedFileSize + "-");

			Response response = null;

			// A String form is sent as a rest body; any other form is sent as a request form.
			if (form instanceof String)
				response = this.rest(connection, (String) form, request);
			else
				response = this.request(connection, form, request);

			String len = connection.getHeaderField("Content-Length");

			// If break points are off, Content-Length is missing or the answer is not 206 (the server
			// ignored the Range and sends the whole body), the byte count restarts at 0 and the
			// stream is reopened before reading. Otherwise bytes go on being appended to the stream
			// left open by the failed attempt.
			if (this.strategy == null || !this.strategy.isBreakPoint() || len == null || len.length() == 0
					|| response.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
			{
				param.downedFileSize = 0;

				param.openOutputStream();
			}

			InputStream is = null;

			try
			{
				is = this.getHttpConnectInputstream(connection, response);

				param.readInputStream(is);
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		catch (Throwable e)
		{
			error = e;
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.disconnect();
				}
				catch (Throwable e)
				{
				}
			}
		}

		if (error != null)
			throw RalvitiaUtils.transException(error, HttpException.class, uri);
	}

	/**
	 * Same loop as retryRequest but around loopDownload, reusing param so that each try can resume
	 * from downedFileSize.
	 */
	private void retryDownload(String uri, Object form, Request request, int retryCount, int sleepTime, DownloadParam param, int depth)
	{
		Throwable error = null;

		for (int i = 0; i < retryCount || retryCount < 0; i++)
		{
			try
			{
				this.loopDownload(uri, form, request, param);

				error = null;

				break;
			}
			catch (Throwable e)
			{
				error = e;
			}

			if (sleepTime > 0)
				this.sleep(sleepTime * 1000, 0);
		}

		if (error != null)
			throw new HttpException(" http request error! ", error);
	}

	@Override
	public void download(String uri, Object form, Request request, File outputFile, DownloadCallback callback)
	{
		// Creating param makes the output file and its parent folders if they are missing, and the
		// stream is opened before the first try.
		DownloadParam param = new DownloadParam(outputFile);

		param.openOutputStream();

		Throwable error = null;

		boolean success = false;

		try
		{
			this.loopDownload(uri, form, request, param);

			success = true;
		}
		catch (Throwable e)
		{
			error = e;

			if (this.strategy != null && this.strategy.isErrorHandling())
			{
				int count = this.strategy.getRetryCount();

				if (count != 0)
				{
					try
					{
						this.retryDownload(uri, form, request, count, this.strategy.getRetrySleepTime(), param, 0);

						success = true;

						error = null;
					}
					catch (Throwable retryError)
					{
						error = retryError;
					}
				}

				int secondCount = this.strategy.getSecondRetryCount();

				// error is non-null here whenever count is 0 or the first phase failed, so the
				// second phase runs in just those cases.
				if ((count == 0 || error != null) && secondCount != 0)
				{
					try
					{
						this.retryDownload(uri, form, request, secondCount, this.strategy.getSecondRetrySleepTime(), param, 0);

						success = true;

						error = null;
					}
					catch (Throwable retryError)
					{
						error = retryError;

						success = false;
					}
				}
			}
		}

		// Closed before the outcome is reported, so the callback sees a file whose written bytes
		// are flushed and closed.
		param.closeOutputStream();

		// With no callback, a failure is thrown. With a callback, success and error go only into
		// the event, and an exception from the callback becomes an HttpException.
		if (callback == null)
		{
			if (!success)
				throw new HttpException(" http download error '" + uri + "' ", error);
		}
		else
		{
			DownloadEvent ev = new DownloadEvent(success, outputFile, uri, form, request, this, callback, error);

			try
			{
				callback.callback(ev);
			}
			catch (Throwable e)
			{
				throw RalvitiaUtils.transException(e, HttpException.class, " http download error '" + uri + "' ");
			}
		}
	}

	/**
	 * Per-download state shared by every try of one download call: the open file stream, and how
	 * many bytes have been written since it was last opened.
	 */
	private static class DownloadParam
	{
		BufferedOutputStream fileOS;

		File outputFile;

		long downedFileSize = 0;

		DownloadParam(File outputFile)
		{
			RalvitiaUtils.checkEmpty(outputFile, "outputFile");

			if (!outputFile.isFile())
			{
				File parentDir = outputFile.getParentFile();

				if (parentDir != null && !parentDir.isDirectory())
				{
					if (!parentDir.mkdirs())
						throw new HttpException(" http download create output dir '" + parentDir + "' error! ");
				}

				try
				{
					if (!outputFile.createNewFile())
						throw new HttpException(" http download create output file '" + outputFile + "' error! ");
				}
				catch (IOException e)
				{
					throw RalvitiaUtils.transException(e, HttpException.class);
				}
			}

			this.outputFile = outputFile;
		}

		/**
		 * Closes any previous stream first, so reopening before a restarted download does not
		 * leave the old one open.
		 */
		void openOutputStream()
		{
			this.closeOutputStream();

			try
			{
				this.fileOS = new BufferedOutputStream(FileSystem.newFileOutputStream(outputFile));
			}
			catch (Exception e)
			{
				throw RalvitiaUtils.transException(e, HttpException.class);
			}
		}

		/**
		 * A close failure is ignored and the field is cleared either way, so this can be called
		 * when nothing is open.
		 */
		void closeOutputStream()
		{
			try
			{
				if (this.fileOS != null)
					this.fileOS.close();
			}
			catch (IOException e)
			{
			}

			this.fileOS = null;
		}

		/**
		 * Copies byte by byte, counting each byte into downedFileSize, which is the offset the
		 * next try's Range header starts from. The flush in finally pushes bytes read before a
		 * failure to the underlying file stream before the next try.
		 */
		void readInputStream(InputStream is) throws IOException
		{
			try
			{
				if (!(is instanceof BufferedInputStream))
					is = new BufferedInputStream(is);

				for (;;)
				{
					int i = is.read();

					if (i == -1)
						break;

					this.fileOS.write(i);

					this.downedFileSize++;
				}
			}
			finally
			{
				this.fileOS.flush();
			}
		}
	}
}
