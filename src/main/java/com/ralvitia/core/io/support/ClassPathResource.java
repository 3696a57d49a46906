package com.ralvitia.core.io.support;

import com.ralvitia.core.exception.ResourceException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 类路径资源
 * A null class loader means the thread's context class loader, else the one that loaded this
 * class.
 */
public class ClassPathResource extends AbstractResource {
	private final String path;
	private final ClassLoader loader;

	public ClassPathResource(String path, ClassLoader loader) {
		String p = cleanPath(path);
		this.path = p.startsWith("/") ? p.substring(1) : p;
		if (loader == null) {
			loader = Thread.currentThread().getContextClassLoader();
		}
		this.loader = loader != null ? loader : ClassPathResource.class.getClassLoader();
	}

	@Override
	public boolean exists() {
		return getURL() != null;
	}

	/**
	 * Class path entries cannot be removed.
	 */
	@Override
	public boolean remove() {
		return false;
	}

	@Override
	public InputStream getInputStream() {
		URL url = getURL();
		if (url == null) {
			throw new ResourceException(" the class path resource '" + path + "' is not exists! ");
		}
		try {
			URLConnection con = url.openConnection();
			useCachesIfNecessary(con);
			return con.getInputStream();
		} catch (IOException e) {
			throw new ResourceException(e);
		}
	}

	/**
	 * Null when the resource is not on the class path.
	 */
	@Override
	public URL getURL() {
		return loader.getResource(path);
	}

	@Override
	public String getPath() {
		return path;
	}
}
