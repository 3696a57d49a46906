package com.ralvitia.core.cache.pipe;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.Passage;
import com.ralvitia.core.cache.support.SimpleEntry;
import com.ralvitia.core.lang.CacheUtils;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.util.Foreachor.Eachor;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 键忽略大小写的缓存包装器
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class KeyIgnoreCaseCache<K, V> implements Cache<K, V> {
	/** 原始缓存实例 */
	private Cache<K, Object> cache;
	/** 是否为字符串类型的键 */
	private boolean stringKey;

	/**
	 * 创建大小写忽略缓存及是否忽略大小写
	 * @param cache 原始缓存
	 */
	@SuppressWarnings("unchecked")
	public KeyIgnoreCaseCache(Cache<K, V> cache) {
		RalvitiaUtils.checkEmpty(cache, "cache");
		this.cache = (Cache<K, Object>) cache;
		// Decided once from the wrapped cache's key type; all later key folding and value
		// unwrapping follow this flag.
		this.stringKey = String.class.isAssignableFrom(cache.getKeyType());
		if (stringKey) {
			// For string keys every stored value is a SimpleEntry holding the key as first written
			// plus the value, filed under the upper-cased key, so the wrapped cache's value type
			// must be that wrapper. Example: set("Abc", 1) stores "ABC" -> ("Abc", 1).
			this.cache.setValueType((Class<Object>) (Class) SimpleEntry.class);
		}
	}

	/**
	 * 判断是否为字符串键类型
	 * @return 是否为字符串键
	 */
	public boolean isStringKey() {
		return stringKey;
	}

	/**
	 * 获取键类型
	 * @return 键类型
	 */
	@Override
	public Class<K> getKeyType() {
		return this.cache.getKeyType();
	}

	/**
	 * 获取值类型
	 * @return 值类型
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Class<V> getValueType() {
		// For string keys this reports SimpleEntry, the wrapper type set in the constructor,
		// rather than V.
		return (Class<V>) this.cache.getValueType();
	}

	/**
	 * 设置值类型
	 * @param vtype 值类型
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setValueType(Class<V> vtype) {
		// Passed straight to the wrapped cache, so with string keys it replaces the SimpleEntry
		// type set in the constructor.
		this.cache.setValueType((Class<Object>) vtype);
	}

	/**
	 * 获取缓存大小
	 * @return 缓存大小
	 */
	@Override
	public long size() {
		return this.cache.size();
	}

	/**
	 * 处理键的大小写
	 * @param key 原始键
	 * @return 处理后的键
	 */
	@SuppressWarnings("unchecked")
	protected K caseKey(K key) {
		// Null keys pass through unchanged; non-string keys are never folded.
		return key != null && this.isStringKey()
				? (K) ((String) key).toUpperCase()
				: key;
	}

	/**
	 * 处理多个键的大小写
	 * @param keys 原始键数组
	 * @return 处理后的键数组
	 */
	protected K[] caseKey(K[] keys) {
		if (keys == null || keys.length == 0 || !this.isStringKey()) {
			return keys;
		}
		// The String array cast holds because this point is reached only for string keys. A new
		// array is built, so the caller's array keeps its case, and null slots stay null.
		K[] newKeys = (K[]) new String[keys.length];
		for (int i = 0; i < newKeys.length; i++) {
			K key = keys[i];
			if (key != null) {
				newKeys[i] = (K) ((String) key).toUpperCase();
			}
		}
		return newKeys;
	}

	/**
	 * 转换为原始值
	 * @param result 缓存结果
	 * @return 原始值
	 */
	@SuppressWarnings("unchecked")
	protected V toOriginalValue(Object result) {
		// With string keys the stored object is the SimpleEntry wrapper, whose value is the
		// caller's value.
		return result != null && this.isStringKey()
				? ((Entry<K, V>) result).getValue()
				: (V) result;
	}

	/**
	 * 转换为原始条目
	 * @param result 缓存结果
	 * @return 原始条目
	 */
	@SuppressWarnings("unchecked")
	protected Entry<K, V> toOriginalEntry(Entry<K, ?> result) {
		// The wrapped entry maps the upper-cased key to the SimpleEntry, so its value is the entry
		// with the original key. Example: ("ABC", ("Abc", 1)) becomes ("Abc", 1).
		return result != null && this.isStringKey()
				? (Entry<K, V>) result.getValue()
				: (Entry<K, V>) result;
	}

	/**
	 * 转换为原始条目列表
	 * @param list 条目列表
	 * @return 原始条目列表
	 */
	@SuppressWarnings("unchecked")
	protected List<Entry<K, V>> toOriginalEntryList(List<Entry<K, ?>> list) {
		if (RalvitiaUtils.isEmpty(list) || !this.isStringKey()) {
			// Null, empty or non-string results come back as the same list instance; otherwise a
			// new list is built.
			return (List<Entry<K, V>>) (List) list;
		}
		List<Entry<K, V>> newlist = new ArrayList<>();
		for (Entry<K, ?> record : list) {
			newlist.add(toOriginalEntry(record));
		}
		return newlist;
	}

	/**
	 * 转换为原始条目段落
	 * @param passage 条目段落
	 * @return 原始条目段落
	 */
	protected Passage<Entry<K, V>> toOriginalEntryPassage(Passage<Entry<K, ?>> passage) {
		if (passage == null) {
			return null;
		}
		List<Entry<K,V>> list = toOriginalEntryList(passage.getData());
		// The hasNext flag is carried over unchanged; only the rows are unwrapped.
		return new Passage<>(list, passage.isHasNext());
	}

	/**
	 * 检查键是否存在（忽略大小写）
	 * @param key 要检查的键
	 * @return 键是否存在
	 */
	@Override
	public boolean contains(K key) {
		return this.cache.contains(caseKey(key));
	}

	/**
	 * 获取值（忽略大小写）
	 * @param key 要获取的键
	 * @return 值
	 */
	@Override
	public V get(K key) {
		return toOriginalValue(this.cache.get(caseKey(key)));
	}
	
	/**
	 * 获取条目（忽略大小写）
	 * @param key 要获取的键
	 * @return 条目
	 */
	@Override
	public Entry<K, V> getEntry(K key){
		return toOriginalEntry(this.cache.getEntry(caseKey(key)));
	}

	/**
	 * 获取结果并转换为指定类型（忽略大小写）
	 * @param key 要获取的键
	 * @param cs 目标类型
	 * @return 转换后的值
	 */
	@Override
	public <T> T get(K key, Class<T> cs) {
		RalvitiaUtils.checkNull(cs, "type");
		V value = get(key);
		if (value != null) {
			// Conversion runs only on a found value; a miss returns null without calling Conver.
			return Conver.mapping(cs, value);
		}
		return null;
	}

	/**
	 * 获取第一个非空结果值（忽略大小写）
	 * @param keys 键数组
	 * @return 找到的值或null
	 */
	@Override
	public V getOne(K[] keys) {
		// Null keys are skipped; lookup stops at the first hit, and the result is null when no key
		// hits.
		if (RalvitiaUtils.isEmpty(keys)) {
			return null;
		}
		Object result = null;
		for (int i = 0; i < keys.length; i++) {
			K key = keys[i];
			if (key != null) {
				result = this.cache.get(caseKey(key));
				if (result != null) {
					break;
				}
			}
		}
		return toOriginalValue(result);
	}

	/**
	 * 获取第一个非空结果值并转换为指定类型（忽略大小写）
	 * @param keys 键数组
	 * @param cs 目标类型
	 * @return 转换后的值或null
	 */
	@Override
	public <T> T getOne(K[] keys, Class<T> cs) {
		V value = getOne(keys);
		if (value != null) {
			return Conver.mapping(cs, value);
		}
		return null;
	}

	/**
	 * 获取第一个非空结果条目（忽略大小写）
	 * @param keys 键数组
	 * @return 找到的条目或null
	 */
	@Override
	public Entry<K, V> getEntryOne(K[] keys) {
		if (RalvitiaUtils.isEmpty(keys)) {
			return null;
		}
		Entry<K, ?> entry = null;
		for (int i = 0; i < keys.length; i++) {
			K key = keys[i];
			if (key != null) {
				entry = this.cache.getEntry(caseKey(key));
				if (entry != null) {
					break;
				}
			}
		}
		return toOriginalEntry(entry);
	}

	/**
	 * 获取多个键对应的值（忽略大小写）
	 * @param keys 键数组
	 * @return 键值对映射
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<K, V> get(K[] keys) {
		Map<K, V> result = new HashMap<>();
		if (keys == null || keys.length <= 0) {
			return result;
		}
		// With string keys the map is keyed by the stored key as first written, not by the lookup
		// key, so lookups differing only in case collapse to one map entry. Example: after
		// set("Abc", 1), get(["ABC", "abc"]) gives {"Abc"=1}.
		boolean isValue = !this.isStringKey();
		for (int i = 0; i < keys.length; i++) {
			K key = keys[i];
			if (key != null) {
				Object stored = this.cache.get(caseKey(key));
				if (stored != null) {
					if (isValue) {
						result.put(key, (V) stored);
					} else {
						Entry<K, V> entry = (Entry<K, V>) stored;
						result.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		return result;
	}

	/**
	 * 设置键值对（忽略大小写）
	 * @param key 键
	 * @param value 值
	 * @return 是否设置成功
	 */
	@Override
	public boolean set(K key, V value) {
		// A null key or value is refused with false and nothing is written.
		if (key == null || value == null) {
			return false;
		}
		if (this.isStringKey()) {
			// The upper-cased key finds the slot regardless of case; the wrapper keeps the
			// original key for reads.
			return this.cache.set(caseKey(key), new SimpleEntry<>(key, value));
		}
		return this.cache.set(key, value);
	}

	/**
	 * 获取多个键对应的条目（忽略大小写）
	 * @param keys 键数组
	 * @return 条目列表
	 */
	@Override
	public List<Entry<K, V>> getEntry(K[] keys) {
		List<Entry<K, V>> result = new ArrayList<>();
		if (keys != null && keys.length > 0) {
			for (int i = 0; i < keys.length; i++) {
				K key = keys[i];
				if (key != null) {
					// Goes through getEntry(K), so each entry is folded and unwrapped once.
					Entry<K, V> entry = getEntry(key);
					if (entry != null) {
						result.add(entry);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 批量设置键值对（忽略大小写）
	 * @param data 键值对映射
	 * @return 成功设置的数量
	 */
	@Override
	public int set(Map<K, V> data) {
		if (RalvitiaUtils.isEmpty(data)) {
			return 0;
		}
		int count = 0;
		for (Entry<K, V> item : data.entrySet()) {
			K key = item.getKey();
			V value = item.getValue();
			if (key != null && value != null) {
				// Counts only writes that set reports as successful.
				if (this.set(key, value)) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public int set(List<Entry<K, V>> data) {
		if (RalvitiaUtils.isEmpty(data)) {
			return 0;
		}
		int count = 0;
		for (Entry<K, V> item : data) {
			if(item == null) {
				continue;
			}
			K key = item.getKey();
			V value = item.getValue();
			// Each item with a non-null key and value is counted, whatever set returns.
			if (key != null && value != null) {
				set(key, value);
				count++;
			}
		}
		return count;
	}

	/**
	 * 删除指定键（忽略大小写）
	 * @param key 要删除的键
	 * @return 是否删除成功
	 */
	@Override
	public boolean remove(K key) {
		return this.cache.remove(caseKey(key));
	}

	/**
	 * 批量删除键（忽略大小写）
	 * @param keys 要删除的键数组
	 * @return 成功删除的数量
	 */
	@Override
	public int remove(K[] keys) {
		// Folding copies the array, so the caller's keys keep their case.
		return this.cache.remove(caseKey(keys));
	}

	/**
	 * 模糊删除键（忽略大小写）
	 * @param key 要删除的键模式
	 * @return 成功删除的数量
	 */
	@Override
	public int removeFuzzy(K key) {
		// The fuzzy pattern is upper-cased too, so it is matched against the stored upper-cased
		// keys.
		return this.cache.removeFuzzy(caseKey(key));
	}

	/**
	 * 清空所有缓存
	 * @return 被清空的缓存大小
	 */
	@Override
	public long clear() {
		return this.cache.clear();
	}

	/**
	 * 从开头开始获取指定数量的元素
	 * @param count 限制出现的总次数（非循环次数）
	 * @return 元素列表
	 */
	@Override
	public List<Entry<K, V>> start(int count) {
		return toOriginalEntryList((List<Entry<K, ?>>) (List) this.cache.start(count));
	}

	/**
	 * 查找指定键开始的元素（忽略大小写）
	 * @param start 起点键
	 * @param count 限制出现的总次数（非循环次数）
	 * @return 元素列表
	 */
	@Override
	public List<Entry<K, V>> find(K start, int count) {
		return toOriginalEntryList((List<Entry<K, ?>>) (List) this.cache.find(caseKey(start), count));
	}

	/**
	 * 查找范围内的元素（忽略大小写）
	 * @param start 起始键
	 * @param isIncludeStart 是否包含起始键
	 * @param isIncludeEnd 是否包含结束键
	 * @param count 限制出现的总次数（非循环次数）
	 * @return 元素列表
	 */
	@Override
	public List<Entry<K, V>> find(K start, boolean isIncludeStart, boolean isIncludeEnd, int count) {
		return toOriginalEntryList((List<Entry<K, ?>>) (List) this.cache.find(caseKey(start), isIncludeStart, isIncludeEnd, count));
	}

	/**
	 * 从开头搜索并保留指定键（忽略大小写）
	 * @param keep 要保留的键
	 * @param count 保留的最大数量
	 * @return 保留的条目列表
	 */
	@Override
	public List<Entry<K, V>> search(K keep, int count) {
		return toOriginalEntryList((List<Entry<K, ?>>) (List) this.cache.search(caseKey(keep), count));
	}

	/**
	 * 搜索范围内的元素（忽略大小写）
	 * @param start 起始键
	 * @param end 结束键
	 * @param count 限制出现的总次数（非循环次数）
	 * @return 元素列表
	 */
	@Override
	public List<Entry<K, V>> search(K start, K end, int count) {
		return toOriginalEntryList((List<Entry<K, ?>>) (List) this.cache.search(caseKey(start), caseKey(end), count));
	}

	/**
	 * 搜索范围内的元素（忽略大小写）
	 * @param start 起始键
	 * @param end 结束键
	 * @param isIncludeStart 是否包含起始键
	 * @param isIncludeEnd 是否包含结束键
	 * @param useScan 是否遍历模式（true遍历/false搜索/比对大小写）
	 * @param count 限制出现的总次数（非循环次数）
	 * @return 元素列表
	 */
	@Override
	public List<Entry<K, V>> search(K start, K end, boolean isIncludeStart, boolean isIncludeEnd, boolean useScan, int count) {
		return toOriginalEntryList((List<Entry<K, ?>>) (List) this.cache.search(caseKey(start), caseKey(end), isIncludeStart, isIncludeEnd, useScan, count));
	}

	/**
	 * 遍历所有元素
	 * @param callCount 最大处理数量
	 * @param eachor 遍历消费者
	 */
	@Override
	public void each(int callCount, Eachor<Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		// The adapter unwraps each record before the consumer sees it, so callbacks get original
		// keys.
		this.cache.each(callCount, new KeyIgnoreEntryEachor(eachor, this.isStringKey()));
	}

	/**
	 * 遍历指定键开始的元素（忽略大小写）
	 * @param callCount 最大处理数量
	 * @param start 起点键
	 * @param eachor 遍历消费者
	 */
	@Override
	public void each(int callCount, K start, Eachor<Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		this.cache.each(callCount, caseKey(start), new KeyIgnoreEntryEachor(eachor, this.isStringKey()));
	}

	/**
	 * 遍历范围内的元素（忽略大小写）
	 * @param callCount 最大处理数量
	 * @param start 起始键
	 * @param isIncludeStart 是否包含起始键
	 * @param isIncludeEnd 是否包含结束键
	 * @param eachor 遍历消费者
	 */
	@Override
	public void each(int callCount, K start, boolean isIncludeStart, boolean isIncludeEnd, Eachor<Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		this.cache.each(callCount, caseKey(start), isIncludeStart, isIncludeEnd, new KeyIgnoreEntryEachor(eachor, this.isStringKey()));
	}

	/**
	 * 模糊遍历元素（忽略大小写）
	 * @param callCount 最大处理数量
	 * @param keep 保留的键
	 * @param eachor 遍历消费者
	 */
	@Override
	public void eachFuzzy(int callCount, K keep, Eachor<Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		this.cache.eachFuzzy(callCount, caseKey(keep), new KeyIgnoreEntryEachor(eachor, this.isStringKey()));
	}

	/**
	 * 模糊遍历范围内的元素（忽略大小写）
	 * @param callCount 最大处理数量
	 * @param start 起始键
	 * @param end 结束键
	 * @param eachor 遍历消费者
	 */
	@Override
	public void eachFuzzy(int callCount, K start, K end, Eachor<Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		this.cache.eachFuzzy(callCount, caseKey(start), caseKey(end), new KeyIgnoreEntryEachor(eachor, this.isStringKey()));
	}

	/**
	 * 模糊遍历范围内的元素（忽略大小写）
	 * @param callCount 最大处理数量
	 * @param start 起始键
	 * @param end 结束键
	 * @param isIncludeStart 是否包含起始键
	 * @param isIncludeEnd 是否包含结束键
	 * @param useScan 是否遍历模式（true遍历/false搜索/比对大小写）
	 * @param eachor 遍历消费者
	 */
	@Override
	public void eachFuzzy(int callCount, K start, K end, boolean isIncludeStart, boolean isIncludeEnd, boolean useScan, Eachor<Entry<K, V>> eachor) {
		RalvitiaUtils.checkNull(eachor, "eachor");
		this.cache.eachFuzzy(callCount, caseKey(start), caseKey(end), isIncludeStart, isIncludeEnd, useScan, new KeyIgnoreEntryEachor(eachor, this.isStringKey()));
	}

	/**
	 * 迭代处理键值对（忽略大小写）
	 * @param hcount 最大循环逻辑数量
	 * @return 迭代器
	 */
	@Override
	public Iterator<Entry<K, V>> iterator(int hcount) {
		Iterator<Entry<K,Object>> result = this.cache.iterator(hcount);
		// Rows are unwrapped by the iterator the same way as list results.
		return new KeyIgnoreCacheRecordIterator(result, isStringKey());
	}

	/**
	 * 迭代处理指定键之后的键值对（忽略大小写）
	 * @param hcount 最大循环逻辑数量
	 * @param start 起始键
	 * @return 迭代器
	 */
	@Override
	public Iterator<Entry<K, V>> iterator(int hcount, K start) {
		Iterator<Entry<K,Object>> result = this.cache.iterator(hcount, caseKey(start));
		return new KeyIgnoreCacheRecordIterator(result, isStringKey());
	}

	/**
	 * 迭代处理范围内的键值对（忽略大小写）
	 * @param hcount 最大循环逻辑数量
	 * @param start 起始键
	 * @param isIncludeStart 是否包含起始键
	 * @param isIncludeEnd 是否包含结束键 
	 * @return 迭代器
	 */
	@Override
	public Iterator<Entry<K, V>> iterator(int hcount, K start, boolean isIncludeStart, boolean isIncludeEnd) {
		Iterator<Entry<K,Object>> result = this.cache.iterator(hcount, caseKey(start), isIncludeStart, isIncludeEnd);
		return new KeyIgnoreCacheRecordIterator(result, isStringKey());
	}

	/**
	 * 模糊迭代处理指定键之后的键值对（忽略大小写）
	 * @param hcount 最大循环逻辑数量
	 * @param keep 保留的键
	 * @return 迭代器
	 */
	@Override
	public Iterator<Entry<K, V>> iteratorFuzzy(int hcount, K keep) {
		Iterator<Entry<K,Object>> result = this.cache.iteratorFuzzy(hcount, caseKey(keep));
		return new KeyIgnoreCacheRecordIterator(result, isStringKey());
	}

	/**
	 * 模糊迭代处理范围内的键值对（忽略大小写）
	 * @param hcount 最大循环逻辑数量
	 * @param start 起始键
	 * @param end 结束键
	 * @return 迭代器
	 */
	@Override
	public Iterator<Entry<K, V>> iteratorFuzzy(int hcount, K start, K end) {
		Iterator<Entry<K,Object>> result = this.cache.iteratorFuzzy(hcount, caseKey(start), caseKey(end));
		return new KeyIgnoreCacheRecordIterator(result, isStringKey());
	}

	/**
	 * 模糊迭代处理范围内的键值对（忽略大小写）
	 * @param hcount 最大循环逻辑数量
	 * @param start 起始键
	 * @param end 结束键
	 * @param isIncludeStart 是否包含起始键
	 * @param isIncludeEnd 是否包含结束键 
	 * @param useScan 是否遍历模式（true遍历/false搜索/比对大小写）
	 * @return 迭代器
	 */
	@Override
	public Iterator<Entry<K, V>> iteratorFuzzy(int hcount, K start, K end, boolean isIncludeStart, boolean isIncludeEnd, boolean useScan) {
		Iterator<Entry<K,Object>> result = this.cache.iteratorFuzzy(hcount, caseKey(start), caseKey(end), isIncludeStart, isIncludeEnd, useScan);
		return new KeyIgnoreCacheRecordIterator(result, isStringKey());
	}
	
	/**
	 * 刷新缓存
	 */
	@Override
	public void flush() {
		this.cache.flush();
	}

	/**
	 * 关闭缓存
	 */
	@Override
	public void close() {
		this.cache.close();
	}

	/**
	 * 选择指定范围的元素（忽略大小写）
	 * @param start 起始键
	 * @param end 结束键
	 * @param maxNum 最大选择数量
	 * @return 元素列表
	 */
	@Override
	public List<Entry<K, V>> select(K start, K end, int maxNum) {
		// Both ends are folded so the range is compared against the stored upper-cased keys.
		K startKey = caseKey(start);
		K endKey = caseKey(end);
		return toOriginalEntryList((List<Entry<K, ?>>) (List) this.cache.select(startKey, endKey, maxNum));
	}

	/**
	 * 获取分页结果（忽略大小写）
	 * @param start 起始键
	 * @param end 结束键
	 * @param maxNum 单页最大元素数量
	 * @param isIncludeStart 是否包括上一页结束键对应元素
	 * @return 分页结果
	 */
	@Override
	public Passage<Entry<K, V>> passage(K start, K end, int maxNum, boolean isIncludeStart) {
		K startKey = caseKey(start);
		K endKey = caseKey(end);
		return toOriginalEntryPassage((Passage<Entry<K, ?>>) (Passage) this.cache.passage(startKey, endKey, maxNum, isIncludeStart));
	}

	/**
	 * 选择指定范围的元素（忽略大小写）
	 * @param start 起始键
	 * @param end 结束键
	 * @param maxNum 最大选择数量
	 * @param isIncludeStart 是否包含起始键
	 * @return 元素列表
	 */
	@Override
	public List<Entry<K, V>> select(K start, K end, int maxNum, boolean isIncludeStart) {
		K startKey = caseKey(start);
		K endKey = caseKey(end);
		return toOriginalEntryList((List<Entry<K, ?>>) (List) this.cache.select(startKey, endKey, maxNum, isIncludeStart));
	}

	/**
	 * 获取分页结果（忽略大小写）
	 * @param start 起始键
	 * @param end 结束键
	 * @param maxNum 单页最大元素数量
	 * @param isIncludeStart 是否包括上一页结束键对应元素
	 * @param isIncludeEnd 是否包含结束键
	 * @return 分页结果
	 */
	@Override
	public Passage<Entry<K, V>> passage(K start, K end, int maxNum, boolean isIncludeStart, boolean isIncludeEnd) {
		K startKey = caseKey(start);
		K endKey = caseKey(end);
		return toOriginalEntryPassage((Passage<Entry<K, ?>>) (Passage) this.cache.passage(startKey, endKey, maxNum, isIncludeStart, isIncludeEnd));
	}

	/**
	 * 从其它缓存空间复制数据
	 * @param from 数据源
	 * @return 复制的数量
	 */
	@Override
	public long copyFrom(Cache<K, V> from) {
		if (from == null || from.size() == 0) {
			return 0;
		}
		// Delegating to from.copyTo(this) sends the writes through this.set, so copied keys are
		// folded and wrapped here.
		return from.copyTo(this);
	}

	/**
	 * 复制给其它缓存空间
	 * @param to 目标缓存空间
	 * @return 复制的数量
	 */
	@Override
	public long copyTo(Cache<K, V> to) {
		if (to == null || this.size() == 0) {
			return 0;
		}
		// Reads go through this wrapper, so the target receives original keys and plain values,
		// not SimpleEntry wrappers.
		return CacheUtils.copy(this, to);
	}

	/**
	 * 大小写忽略的条目遍历处理
	 *
	 * @param <M> 键类型
	 * @param <N> 值类型
	 */
	public static class KeyIgnoreEntryEachor<M, N> implements Eachor<Entry<M, N>> {
		/** 原始遍历处理器 */
		private Eachor<Entry<M, N>> eachor;
		/** 是否为字符串键类型 */
		private boolean stringKey;

		/**
		 * 创建大小写忽略的遍历处理器
		 * @param eachor 原始遍历处理器
		 * @param stringKey 是否为字符串键类型
		 */
		public KeyIgnoreEntryEachor(Eachor<Entry<M, N>> eachor, boolean stringKey) {
			this.eachor = eachor;
			this.stringKey = stringKey;
		}

		/**
		 * 遍历处理条目
		 * @param hcount 循环位置
		 * @param record 当前条目
		 * @return 是否继续遍历
		 */
		@SuppressWarnings("unchecked")
		@Override
		public boolean at(int hcount, Entry<M, N> record) {
			// With string keys the record's value is the SimpleEntry wrapper, so the consumer gets
			// the original key and value; hcount and the continue flag pass through unchanged.
			Entry<M, N> entry = (Entry<M, N>) (record != null && this.stringKey
					? ((Entry<M, ?>) record).getValue()
					: record);
			return this.eachor.at(hcount, entry);
		}
	}

	/**
	 * 大小写忽略的迭代器
	 *
	 * @param <M> 键类型
	 * @param <N> 值类型
	 */
	public static class KeyIgnoreCacheRecordIterator<M, N> implements Iterator<Entry<M,N>>{
		/** 原始迭代器 */
		private Iterator<Entry<M, N>> itor;
		/** 是否为字符串键 */
		private boolean stringKey;
		
		/**
		 * 创建大小写忽略的迭代器
		 * @param itor 原始迭代器
		 * @param stringKey 是否为字符串键
		 */
		public KeyIgnoreCacheRecordIterator(Iterator<Entry<M,N>> itor, boolean stringKey) {
			this.itor = itor;
			this.stringKey = stringKey;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public Entry<M, N> next() {
			Entry<M, N> record = itor.next();
			// Same unwrapping as KeyIgnoreEntryEachor; a null row is returned as is.
			return record != null && stringKey ? (Entry<M, N>) ((Entry<M, ?>) record).getValue() : record;
		}

		@Override
		public boolean hasNext() {
			return itor.hasNext();
		}

		@Override
		public void remove() {
			// Removes through the wrapped iterator, so the stored upper-cased slot is deleted.
			itor.remove();
		}
		
	}
}
