/*
 * Wraps an already open InputStream as an upload file. getInputStream returns that same stream on
 * every call, and remove does nothing.
 */
package com.ralvitia.core.http.support;

import java.io.InputStream;

public class StreamFile extends AbstractWebFile {
	
	private InputStream is;

	public StreamFile(String fieldName, long size, String fileName, InputStream is) {
		super(fieldName, size, fileName);
		this.is = is;
	}

	@Override
	public InputStream getInputStream() {
		return is;
	}

	@Override
	public boolean remove() {
		return false;
	}
	
}
