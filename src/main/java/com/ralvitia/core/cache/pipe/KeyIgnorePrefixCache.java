package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.util.RalvitiaUtils;

/**
 * 前缀键忽略缓存包装器
 *
 * @param <V> 值类型
 */
public class KeyIgnorePrefixCache<V> extends ReplaceKeyPipeCache<String, V>{
	/** 忽略前缀 */
	private String prefix;
	
	/**
	 * 创建前缀键忽略的缓存对象
	 * （在缓存方法运行前给键添加前缀）
	 * @param cache 原始缓存对象
	 * @param prefix 忽略的键前缀
	 */
	public KeyIgnorePrefixCache(Cache<String, V> cache,String prefix){
		super(cache);
		RalvitiaUtils.checkEmpty(prefix, false,"prefix");
		this.prefix = prefix;
	}
	
	@Override
	protected String replaceKey(String key) {
		// Example: prefix "user." and key "42" give "user.42". Null stays null rather than
		// becoming the prefix followed by "null".
		if(key == null) {
			return null;
		}
		return this.prefix + key;
	}
}
