/*
 * Wraps a resource and lets each of name, path, URL, exists and readable be overridden by a set
 * value, falling back to the wrapped resource when that value is not given. It can also buffer the
 * input stream; removal always goes to the wrapped resource.
 */
package com.ralvitia.core.io.support;

import com.ralvitia.core.io.Resource;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 资源修饰类
 *
 */
public class ResourceDecorate implements Resource {
	private Resource res;
	private String name;
	private String path;
	private Integer bufferSize;
	private URL url;
	private Boolean exists;
	private Boolean readable;

	public ResourceDecorate(final Resource res) {
		this(res, null, null, null, null, null, null);
	}
	
	public ResourceDecorate(final Resource res, final String name) {
		this(res, name, null, null, null, null, null);
	}
	
	public ResourceDecorate(final Resource res, final String name, final Integer bufferSize) {
		this(res, name, null, bufferSize, null, null, null);
	}
	
	public ResourceDecorate(final Resource res, final String name, final String path) {
		this(res, name, path, null, null, null, null);
	}
	
	public ResourceDecorate(final Resource res, final String name, final String path, final Integer bufferSize) {
		this(res, name, path, bufferSize, null, null, null);
	}
	
	/**
	 * Any null argument other than res means "ask the wrapped resource"; res itself must not be
	 * null, since every fallback calls it.
	 */
	public ResourceDecorate(final Resource res, final String name, final String path, final Integer bufferSize, final URL url, final Boolean exists, final Boolean readable) {
		this.res = res;
		this.name = name;
		this.path = path;
		this.bufferSize = bufferSize;
		this.url = url;
		this.exists = exists;
		this.readable = readable;
	}

	@Override
	public boolean exists() {
		if (exists == null) {
			return res.exists();
		}

		return exists;
	}

	@Override
	public String getName() {
		// An empty name, as judged by RalvitiaUtils.isEmpty, falls back too, while URL, exists and
		// readable fall back only on null.
		if (RalvitiaUtils.isEmpty(name)) {
			return res.getName();
		}

		return name;
	}

	@Override
	public String getPath() {
		if (RalvitiaUtils.isEmpty(path)) {
			return res.getPath();
		}

		return path;
	}

	@Override
	public URL getURL() {
		return url == null ? res.getURL() : url;
	}

	@Override
	public boolean isReadable() {
		if (readable == null) {
			return res.isReadable();
		}

		return readable;
	}

	@Override
	public InputStream getInputStream() {
		InputStream input = res.getInputStream();
		
		// A positive size such as 8192 wraps the stream in a BufferedInputStream of that size;
		// null, zero or a negative size returns the wrapped stream unchanged.
		return (bufferSize == null || bufferSize <= 0) ? input : new BufferedInputStream(input, bufferSize);
	}

	@Override
	public boolean remove() {
		return res.remove();
	}
}
