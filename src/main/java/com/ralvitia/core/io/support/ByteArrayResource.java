/*
 * Serves an in-memory byte array, or a slice of it set by offset and length, as a resource with a
 * fixed name. It has no path or URL, cannot be removed, and opens a new stream over the same array
 * on each read.
 */
package com.ralvitia.core.io.support;

import com.ralvitia.core.io.SizableResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Byte数组资源
 */


public class ByteArrayResource extends AbstractResource implements SizableResource {
	private byte[] data;
	private String name;
	private int offset;
	private int length;
	
	public ByteArrayResource(byte[] data, String name) {
		this.data = data;
		this.name = name;
		offset = 0;
		// Reading data.length throws NullPointerException when data is null, so this constructor
		// needs a non-null array.
		length = data.length;
	}
	
	public ByteArrayResource(byte[] data, String name, int offset, int length) {
		this.data = data;
		this.name = name;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public boolean exists() {
		// Existence needs a non-null, non-empty array and a positive length; the offset is not
		// checked here.
		return data != null && data.length > 0 && length > 0;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(data, offset, length);
	}

	/**
	 * Returns the backing array itself, ignoring offset and length.
	 */
	public byte[] getByteArray() {
		return data;
	}

	@Override
	public boolean remove() {
		return false;
	}

	@Override
	public long getSize() {
		// Length is capped at the array size, so a length of 10 over a 6-byte array reports 6;
		// offset plays no part in the result.
		return Math.min(length, data.length);
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public URL getURL() {
		return null;
	}
}
