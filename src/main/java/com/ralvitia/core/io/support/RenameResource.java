/*
 * Wraps a resource and reports a fixed name in place of its own, passing every other call on
 * through ResourceAdapter.
 */
package com.ralvitia.core.io.support;

import com.ralvitia.core.io.Resource;

/**
 * 重命名资源文件装饰类
 *
 */
public class RenameResource extends ResourceAdapter {
	private String rename;
	
	public RenameResource(final Resource res, final String rename) {
		super(res);
		
		this.rename = rename;
	}
	
	/**
	 * 覆盖名称
	 */
	@Override
	public String getName() {
		return this.rename;
	}
}
