/*
 * Presents one cache file as a sized resource. The file sits in the given directory under the name
 * taken from its FileDescription. The description also supplies how many leading bytes
 * getInputStream skips and the size that getSize reports, which is the recorded original size
 * rather than the file's length on disk.
 */
package com.ralvitia.core.cache.support;

import com.ralvitia.core.exception.CacheException;
import com.ralvitia.core.exception.ResourceException;
import com.ralvitia.core.io.SizableResource;
import com.ralvitia.core.io.support.AbstractResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class CacheFileResource extends AbstractResource implements SizableResource {

	private FileDescription description;
	private File file;

	public CacheFileResource(File cacheFileDirectory, FileDescription desc) {
		this.description = desc;
		// Only a path is built here; whether the file exists is checked later by exists and
		// isReadable.
		this.file = new File(cacheFileDirectory, desc.getFileName());
	}

	@Override
	public boolean exists() {
		return this.file.exists();
	}

	@Override
	public String getName() {
		return description.getFileName();
	}

	@Override
	public String getPath() {
		return this.file.getAbsolutePath();
	}

	@Override
	public URL getURL() {
		try {
			return this.file.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new ResourceException(e);
		}
	}

	@Override
	public boolean isReadable() {
		return this.file.exists() && this.file.canRead() && !this.file.isDirectory();
	}

	@Override
	public InputStream getInputStream() {
		try {
			FileInputStream in = new FileInputStream(this.file);
			long skipSize = this.description.getSkipSize();
			if (skipSize > 0) {
				in.skip(skipSize);
			}
			return in;
		} catch (IOException e) {
			// A missing or unopenable file surfaces as an unchecked CacheException.
			throw new CacheException(e);
		}
	}

	@Override
	public boolean remove() {
		return this.file.delete();
	}

	@Override
	public long getSize() {
		return this.description.getOriginalSize();
	}

}
