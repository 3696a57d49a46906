package com.ralvitia.core.http.support;

import com.ralvitia.core.http.WebFile;

/**
 * Name, size and content type of an upload file; subclasses supply the content.
 */
public abstract class AbstractWebFile implements WebFile
{
	private long fileSize;

	private String fileName;

	private String contentType;

	/**
	 * fieldName: the subclasses' constructors take one, but the form field is named by the
	 * property that holds the file, so nothing keeps or reads it.
	 */
	protected AbstractWebFile(String fieldName, long fileSize, String fileName)
	{
		this.fileSize = fileSize;
		this.fileName = fileName;
	}

	@Override
	public String getFileName()
	{
		return fileName;
	}

	@Override
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public long getFileSize()
	{
		return fileSize;
	}

	protected void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	@Override
	public String getContentType()
	{
		return contentType;
	}

	@Override
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
}
