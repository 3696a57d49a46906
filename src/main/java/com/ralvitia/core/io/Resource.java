/*
 * A resource that can be tested, removed, read as a stream and addressed by URL, name or path.
 */
package com.ralvitia.core.io;

import java.io.InputStream;
import java.net.URL;

/**
 * 资源
 */
public interface Resource {

	public boolean exists();
	
	public boolean isReadable();
	
	public boolean remove();
	
	public InputStream getInputStream();
	
	public URL getURL();
	
	public String getName();
	
	public String getPath();
}
