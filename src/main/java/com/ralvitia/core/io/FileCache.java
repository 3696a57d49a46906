package com.ralvitia.core.io;

/**
 * Resources and their bytes are addressed by relative paths. getCacheSizeLimit and
 * setCacheSizeLimit use bytes, and fill controls whether data missing for a path is added to the
 * cache.
 */
public interface FileCache {
	public final static String RALVITIA_FILE_CACHE = "RALVITIA-CACHE";
	
	/**
	 * 根据相对路径获取一个Resource
	 * 
	 * @param relativePath
	 * @return
	 */
	public Resource getResource(String relativePath);
	
	/**
	 * 根据相对路径获取一个Resource
	 * 
	 * @param relativePath
	 * @param create    - 是否自动创建一个不存在的Resource
	 * @return
	 */
	public Resource getResource(String relativePath, boolean create);
	
	/**
	 * 根据相对路径获取数据
	 * 
	 * @param relativePath
	 * @return
	 */
	public byte[] getResourceData(String relativePath);
	
	/**
	 * 根据相对路径获取数据
	 * 
	 * @param relativePath
	 * @param fill - 当相对路径不存在时，是否自动填充新数据到缓存中
	 * @return
	 */
	public byte[] getResourceData(String relativePath, boolean fill);
	
	/**
	 * 把数据写入到指定的相对路径中
	 * 
	 * @param relativePath
	 * @param data
	 */
	public void writeResource(String relativePath, byte[] data);
	
	/**
	 * 把数据写入到指定的相对路径中
	 * 
	 * @param relativePath
	 * @param resource
	 */
	public void writeResource(String relativePath, Resource resource);
	
	/**
	 * 获取当前缓存的总数据大小
	 * 
	 * @return
	 */
	public long getCurrentCacheSize();
	
	/**
	 * 获取缓存的失效时间
	 * 
	 * @return
	 */
	public long getExpireTimeout();
	
	/**
	 * 获取或默认缓存的数据大小限制
	 * 
	 * @return
	 */
	public long getCacheSizeLimit();
	
	/**
	 * 设置默认缓存的数据大小限制（单位Byte）
	 * 
	 * @param cacheSizeLimit
	 */
	public void setCacheSizeLimit(long cacheSizeLimit);
	
	/**
	 * 清理缓存的文档数据
	 */
	public void clearCache();
}
