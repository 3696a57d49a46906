/*
 * A pluggable lookup from a path and class loader to a resource.
 */
package com.ralvitia.core.io;

/**
 * 资源查找工具
 */
public interface ResourceFinder {

	public Resource findResource(String path,ClassLoader loader);
}
