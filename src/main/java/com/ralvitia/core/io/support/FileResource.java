/*
 * Wraps a local file path. exists, isReadable and remove ask the File directly, and each
 * getInputStream call opens a new FileInputStream that the caller must close. I/O failures are
 * thrown as ResourceException.
 */
package com.ralvitia.core.io.support;

import com.ralvitia.core.exception.ResourceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 文件资源
 */
public class FileResource extends AbstractResource {
	private final File file;

	public FileResource(String path) {
		this.file = new File(cleanPath(path));
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public boolean isReadable() {
		return file.canRead() && !file.isDirectory();
	}

	@Override
	public boolean remove() {
		return file.delete();
	}

	@Override
	public InputStream getInputStream() {
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			throw new ResourceException(e);
		}
	}

	@Override
	public URL getURL() {
		try {
			// toURI resolves a relative path against the working directory, so this URL is
			// absolute while getPath may stay relative.
			return file.toURI().toURL();
		} catch (IOException e) {
			throw new ResourceException(e);
		}
	}

	@Override
	public String getPath() {
		return file.getPath();
	}
}
