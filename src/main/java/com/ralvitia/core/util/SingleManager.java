/*
 * Keeps one lazily created instance per class name in a static synchronized map. getInstance
 * checks the map without locking, then under syncobj checks again before constructing through
 * ClassUtils.newInstance, so concurrent first calls create only one instance; removal and clear
 * take the same lock.
 */
package com.ralvitia.core.util;

import com.ralvitia.core.lang.ClassUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 单例管理器
 */
public class SingleManager {
	
	private static final Object syncobj = new Object();
	private static final Map<String, Object> singlemap = Collections.synchronizedMap(new HashMap<>());

	private SingleManager() {}
	
	public static <T> T getInstance(Class<T> clazz) {
		return getInstance(clazz, null, null);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> clazz, Class<?>[] paramTypes, Object[] args) {
		Object instance = singlemap.get(clazz.getName());
		if (instance == null) {
			synchronized (syncobj) {
				if ((instance = singlemap.get(clazz.getName())) == null) {
					instance = ClassUtils.newInstance(clazz, paramTypes, args);
					singlemap.put(clazz.getName(), instance);
				}
			}
		}
		// The constructor arguments matter only on the first call for a class; later calls return
		// the cached instance and ignore paramTypes and args.
		return (T)instance;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T removeInstance(Class<T> clazz) {
		return (T)removeInstance(clazz.getName());
	}
	
	public static Object removeInstance(String name) {
		synchronized (syncobj) {
			return singlemap.remove(name);
		}
	}
	
	public boolean contains(Class<?> clazz) {
		return contains(clazz.getName());
	}
	
	public boolean contains(String name) {
		return singlemap.containsKey(name);
	}
	
	public boolean contains(Object instance) {
		return singlemap.containsValue(instance);
	}
	
	public static void clear() {
		synchronized (syncobj) {
			singlemap.clear();
		}
	}

}
