package com.ralvitia.core.io.support;

import com.ralvitia.core.exception.ResourceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * URL资源
 * The constructor throws ResourceException for a string that is not a URL.
 */
public class URLResource extends AbstractResource {
	private final URL url;

	public URLResource(String url) {
		try {
			this.url = new URL(url.trim());
		} catch (MalformedURLException e) {
			throw new ResourceException(e);
		}
	}

	/**
	 * A file: URL is checked on disk, an http(s) URL with a HEAD request, others by opening them.
	 */
	@Override
	public boolean exists() {
		try {
			if ("file".equals(url.getProtocol())) {
				return new File(url.toURI()).exists();
			}
			URLConnection con = url.openConnection();
			useCachesIfNecessary(con);
			if (con instanceof HttpURLConnection) {
				HttpURLConnection http = (HttpURLConnection) con;
				http.setRequestMethod("HEAD");
				int code = http.getResponseCode();
				http.disconnect();
				return code == HttpURLConnection.HTTP_OK;
			}
			con.getInputStream().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only a file: URL can be removed.
	 */
	@Override
	public boolean remove() {
		try {
			return "file".equals(url.getProtocol()) && new File(url.toURI()).delete();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public InputStream getInputStream() {
		URLConnection con = null;
		try {
			con = url.openConnection();
			useCachesIfNecessary(con);
			return con.getInputStream();
		} catch (IOException e) {
			if (con instanceof HttpURLConnection) {
				((HttpURLConnection) con).disconnect();
			}
			throw new ResourceException(" is not read resource:'" + url + "'! ", e);
		}
	}

	@Override
	public URL getURL() {
		return url;
	}

	@Override
	public String getPath() {
		return url.toString();
	}
}
