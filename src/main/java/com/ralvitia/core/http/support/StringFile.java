/*
 * Encodes a string once in the constructor. The byte count becomes the file size, and each
 * getInputStream call wraps those bytes in a fresh stream.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.exception.CoreException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringFile extends AbstractWebFile {
	
	private String string;
	
	private byte[] array;

	public StringFile(String fileName, String string) {
		this(null, fileName, string, null);
		// Only the constructors without a field name set text/plain; the four-argument one sets no
		// content type itself.
		setContentType("text/plain");
	}

	public StringFile(String fileName, String string, String charset) {
		this(null, fileName, string, charset);
		setContentType("text/plain");
	}

	public StringFile(String fieldName, String fileName, String string, String charset) {
		super(fieldName, 0L, fileName);
		this.string = string;
		// An empty charset falls back to UTF-8, so "héllo" gives 6 bytes and a size of 6.
		if (RalvitiaUtils.isEmpty(charset)) charset = "UTF-8";
		try {
			this.array = string.getBytes(charset);
			this.setFileSize(array.length);
		} catch (UnsupportedEncodingException e) {
			throw new CoreException(e);
		}
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(this.array);
	}
	
	public String getString() {
		return this.string;
	}
	
	public byte[] getByteArray() {
		return this.array;
	}

	@Override
	public boolean remove() {
		return false;
	}

}
