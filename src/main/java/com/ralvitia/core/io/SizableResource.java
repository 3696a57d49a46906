package com.ralvitia.core.io;

/**
 * 限定尺寸的资源
 *
 */

public interface SizableResource extends Resource {
	/**
	 * 返回资源内容长度（字节）
	 * @return 长度
	 */
	public long getSize();
}
