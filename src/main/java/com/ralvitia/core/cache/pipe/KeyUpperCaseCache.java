/*
 * Upper-cases String keys through the key-replacing hooks it overrides, so "abc" and "Abc" reach
 * the wrapped cache as "ABC"; when the key type is not String, every hook returns its input
 * unchanged.
 */
package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Cache;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 键转大写缓存器
 *
 * @param <K> 键类型
 * @param <V> 原始值类型保留
 */
public class KeyUpperCaseCache<K,V> extends ReplaceKeyPipeCache<K, V>{
	/** 转大写操作是否有效 */
	private boolean stringKey;
	
	/**
	 * 创建键大写转换的缓存对象
	 * @param cache 原始缓存对象
	 */
	public KeyUpperCaseCache(Cache<K, V> cache) {
		super(cache);
		// Fixed once from the wrapped cache's declared key type, so later calls never inspect keys
		// themselves.
		this.stringKey = String.class.isAssignableFrom(cache.getKeyType());
	}

	/**
	 * 实现键转大写
	 */
	@Override
	protected K replaceKey(K key) {
		// A null key is returned as is instead of failing on toUpperCase.
		return key != null && stringKey ? (K) (((String)key).toUpperCase()) : key;
	}
	
	/**
	 * 实现键数组转大写
	 */
	@Override
	protected K[] replaceKeys(K[] keys) {
		// Null, empty or non-string arrays come back as the same array; only otherwise does the
		// superclass version run.
		return keys == null || keys.length == 0 || !stringKey ? keys : super.replaceKeys(keys);
	}

	/**
	 * 实现键值映射键转大写
	 * 当stringKey=false的时候返回源数据避免不必要的计算
	 */
	@Override
	protected Map<K, V> replaceKeyMap(Map<K, V> result) {
		// Same short-circuit as for arrays, applied to maps.
		return result == null || result.size() == 0 || !stringKey ? result : super.replaceKeyMap(result);
	}
	
	/**
	 * 实现结果条目列表键转大写
	 * 当stringKey=false的时候返回源数据避免不必要的计算
	 */
	@Override
	protected List<Entry<K, V>> replaceKeyList(List<Entry<K, V>> result) {
		return result == null || result.size() == 0 || !stringKey ? result : super.replaceKeyList(result);
	}
	
}
