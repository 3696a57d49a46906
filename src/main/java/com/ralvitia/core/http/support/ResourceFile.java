/*
 * Exposes a Resource as an upload file: reading the stream and removal go to the resource, while
 * the size and names are whatever the caller passes to the constructor.
 */
package com.ralvitia.core.http.support;

import com.ralvitia.core.io.Resource;

import java.io.InputStream;

public class ResourceFile extends AbstractWebFile
{
	private Resource resource;
	
	public ResourceFile(String fieldName, long fileSize, String fileName, Resource resource)
	{
		super(fieldName, fileSize, fileName);
		
		this.resource = resource;
	}

	@Override
	public InputStream getInputStream()
	{
		return this.resource.getInputStream();
	}
	
	public Resource getResource()
	{
		return this.resource;
	}

	@Override
	public boolean remove()
	{
		return this.resource.remove();
	}
}
