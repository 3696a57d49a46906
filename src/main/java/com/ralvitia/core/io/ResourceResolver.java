/*
 * Turns a path string into a Resource; every overload delegates to the three-argument form. That
 * form first asks the supplied finders in order. It then builds a URLResource for URL strings or a
 * ClassPathResource for a "classpath:" prefix, otherwise tries URLResource and falls back to
 * FileResource. Failures during construction are wrapped in ResourceException.
 */
package com.ralvitia.core.io;

import com.ralvitia.core.exception.ResourceException;
import com.ralvitia.core.http.URLResolver;
import com.ralvitia.core.io.support.ClassPathResource;
import com.ralvitia.core.io.support.FileResource;
import com.ralvitia.core.io.support.URLResource;

/**
 * 资源解析器
 */
public abstract class ResourceResolver {

	public static Resource getResource(String path){
		return getResource(path, null, (ResourceFinder[])null);
	}
	
	
	public static Resource getResource(String path,ResourceFinder finder){
		return getResource(path, null, new ResourceFinder[]{finder});
	}
	
	
	public static Resource getResource(String path,ResourceFinder[] fs){
		return getResource(path, null, fs);
	}
	
	
	public static Resource getResource(String path,ClassLoader loader){
		return getResource(path ,loader, (ResourceFinder[])null);
	}
	
	
	public static Resource getResource(String path,ClassLoader loader,ResourceFinder finder){
		return getResource(path, loader, new ResourceFinder[]{finder});
	}
	
	
	public static Resource getResource(String path,ClassLoader loader,ResourceFinder[] fs) {
		if (null == path){
			throw new ResourceException(" the path is NULL argument! ");
		}
		Resource resource = null;
		if(fs != null && fs.length > 0){
			for(int i=0 ; i<fs.length ; i++){
				// The first finder that returns a non-null result is the answer.
				if((resource = fs[i].findResource(path, loader)) != null){
					return resource;
				}
			}
		}
		try {
			if(URLResolver.isURL(path)){
				resource = new URLResource(path);
			}else{
				int pos = path.indexOf(':');
				// A colon at index 0 gives no scheme, so such a path skips this branch.
				if(pos > 0){
					String scheme = path.substring(0,pos);
					if(scheme.toLowerCase().equals("classpath")){
						// The scheme match ignores case, so "ClassPath:conf/a.xml" yields
						// "conf/a.xml" as the class path location.
						String rpath = path.substring(++pos);
						resource = new ClassPathResource(rpath,loader);
					}
				}
			}
			// Reached for paths with no colon or another scheme, such as "C:/data.txt".
			if(resource == null){
				try {
					resource = new URLResource(path);
				} catch (Exception e1) {
					resource = new FileResource(path);
				}
			}
		} catch (Exception e) {
			throw new ResourceException(" is not found resource:'"+path+"'! ",e);
		}
		return resource;
	}
}
