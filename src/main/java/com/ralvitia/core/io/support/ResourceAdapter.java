package com.ralvitia.core.io.support;

import com.ralvitia.core.io.Resource;

/**
 * 资源适配类
 * Passes every call to the wrapped resource; subclasses override what they change.
 */
public class ResourceAdapter extends ResourceDecorate {

	public ResourceAdapter(final Resource res) {
		super(res);
	}
}
