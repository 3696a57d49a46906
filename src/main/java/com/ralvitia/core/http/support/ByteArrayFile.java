/*
 * Holds an upload file's content in memory as a byte array, built either from raw bytes or from a
 * string encoded in a charset, and serves it as a new stream on each read; remove does nothing and
 * reports false.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.exception.CoreException;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ByteArrayFile extends AbstractWebFile
{
	private byte[] array;

	public ByteArrayFile(String fieldName, String fileName, String content)
	{
		this(fieldName, fileName, content, null);
	}

	public ByteArrayFile(String fieldName, String fileName, String content, String charset)
	{
		// The size is unknown until the string is encoded, so 0 is passed here and replaced once
		// the bytes exist.
		super(fieldName, 0, fileName);

		if (RalvitiaUtils.isEmpty(charset))
			charset = "UTF-8";

		try
		{
			this.array = content.getBytes(charset);

			this.setFileSize(this.array.length);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new CoreException(e);
		}
	}

	public ByteArrayFile(String fieldName, String fileName, byte[] content)
	{
		super(fieldName, content.length, fileName);

		this.array = content;
	}

	@Override
	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(array);
	}

	public byte[] getByteArray()
	{
		return array;
	}

	@Override
	public boolean remove()
	{
		return false;
	}
}
