package com.ralvitia.core.cm;

import java.util.Iterator;
import java.util.Map;

/**
 * 变量
 *
 */
public interface Variable {
    /**
     * 获取属性
     *
     * @param name 属性名称
     * @return
     */
    Object get(String name);

    /**
     * 获取属性
     *
     * @param name     属性名称
     * @param typeSafe 是否类型安全
     * @return
     */
    Object get(String name, boolean typeSafe);

    /**
     * 获取属性
     *
     * @param names 属性名称集合
     * @return
     */
    Map<String, Object> get(String[] names);

    /**
     * 获取属性
     *
     * @param name 属性名称
     * @param type 属性类型
     * @return
     */
    <T> T get(String name, Class<T> type);

    /**
     * 获取属性
     *
     * @param name     属性名称
     * @param type     属性类型
     * @param typeSafe 类型安全
     * @return
     */
    <T> T get(String name, Class<T> type, boolean typeSafe);

    /**
     * 设置属性
     *
     * @param name  属性简称
     * @param value 属性值
     * @return 是否成功
     */
    boolean set(String name, Object value);

    /**
     * 设置属性
     *
     * @param map 属性及对应值的map
     * @return 成功个数
     */
    int set(Map<String, Object> map);

    /**
     * 是否包含指定的简称
     *
     * @param name 属性名称
     * @return
     */
    boolean contains(String name);

    /**
     * 属性个数
     *
     * @return
     */
    int size();

    /**
     * 获取属性迭代器
     *
     * @return
     */
    Iterator<Map.Entry<String, Object>> getEntryIterator();

    /**
     * 重新加载
     */
    void reload();
}
