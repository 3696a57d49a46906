/*
 * Serializable record describing one cache file: its name, a load path, two sizes, a creation time
 * and a skip size, each with a plain getter and setter.
 */
package com.ralvitia.core.cache.support;

import java.io.Serializable;

public class FileDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private String loadPath;
	private long fileSize;
	/**
	 * Returned by CacheFileResource.getSize, separately from fileSize.
	 */
	private long originalSize;
	private long createTime;
	/**
	 * Number of leading bytes CacheFileResource.getInputStream skips before the caller reads; zero
	 * or less skips nothing.
	 */
	private long skipSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLoadPath() {
		return loadPath;
	}

	public void setLoadPath(String loadPath) {
		this.loadPath = loadPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getOriginalSize() {
		return originalSize;
	}

	public void setOriginalSize(long originalSize) {
		this.originalSize = originalSize;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getSkipSize() {
		return skipSize;
	}

	public void setSkipSize(long skipSize) {
		this.skipSize = skipSize;
	}

}
