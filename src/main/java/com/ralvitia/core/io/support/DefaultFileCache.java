/*
 * Keeps local copies of resources in files under a root directory and indexes them by load path in
 * a queue cache, with a total byte limit. A lookup checks the index first; a miss, when direct
 * loading is allowed, resolves the path, writes a new file and pushes its descriptor. Pushing adds
 * the file size to a running total and pops the oldest entries, deleting their files, until the
 * total is back within the limit. On start, files already under the root are read back, sorted by
 * creation time and pushed again. The index, the running size and the files change under one
 * shared lock.
 */
package com.ralvitia.core.io.support;

import com.ralvitia.core.cache.QueueCache;
import com.ralvitia.core.cache.pipe.ExpireCache;
import com.ralvitia.core.cache.support.CacheFileResource;
import com.ralvitia.core.cache.support.DefaultQueueCache;
import com.ralvitia.core.cache.support.FileDescription;
import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.exception.CacheException;
import com.ralvitia.core.io.FileCache;
import com.ralvitia.core.io.FileSystem;
import com.ralvitia.core.io.Resource;
import com.ralvitia.core.io.ResourceResolver;
import com.ralvitia.core.json.JSON;
import com.ralvitia.core.lang.NumberUtils;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 默认文件缓存
 *
 */
public class DefaultFileCache implements FileCache {
	/**
	 * Each cache entry is one file under root, named by a UUID. The file holds a 14-byte
	 * "RALVITIA-CACHE" marker, a 4-byte descriptor length, a UTF-8 JSON descriptor and then the
	 * payload. Entries are keyed by the trimmed load path.
	 */
	private QueueCache<String, FileDescription> cache;
	/**
	 * Directory holding every cache file; each descriptor's file name is resolved against it.
	 */
	private File root;
	/**
	 * 缓存的最大尺寸，默认100M（以字节为单位）		默认：100 * 1024 * 1024
	 */
	private long cacheSizeLimit = 100L * (1024 * 1024);
	/**
	 * 当前缓存的尺寸
	 */
	private long currentCacheSize = 0L;
	/**
	 * 过期时间（单位：毫秒），0时不过期
	 */
	private long expireTimeout = 0L;
	/**
	 * True when init wrapped the map in ExpireCache, whose handler then removes every replaced,
	 * popped or expired file itself.
	 */
	private boolean expiring = false;
	/**
	 * Lock guarding the index, currentCacheSize and file deletion; several methods nest on it.
	 */
	private final Object syncobj = new Object();
	
	public DefaultFileCache(final File root) {
		RalvitiaUtils.checkNull(root, "root");
		
		init(root, 0L);
	}
	
	public DefaultFileCache(final File root, final long expireTimeout) {
		RalvitiaUtils.checkNull(root, "root");
		
		init(root, expireTimeout);
	}
	
	public DefaultFileCache(final String root) {
		RalvitiaUtils.checkEmpty(root, "root");
		
		init(new File(root.trim()), 0L);
	}
	
	public DefaultFileCache(final String root, final long expireTimeout) {
		RalvitiaUtils.checkEmpty(root, "root");
		
		init(new File(root.trim()), expireTimeout);
	}
	
	protected void init(final File root, final long expireTimeout) {
		// Fails when root is not a directory and cannot be created, for example when a regular
		// file already has that name.
		if (root.isDirectory() == false && root.mkdirs() == false) {
			throw new CacheException("cache root '" + root.getAbsolutePath() + "' is wrong.");
		}
		
		this.root = root;
		this.expireTimeout = expireTimeout;
		
		// With a positive timeout the map is wrapped in ExpireCache, whose handler deletes the
		// file and reduces the size total; with zero or a negative value entries never expire.
		if (expireTimeout > 0L) {
			HashMapCache<String, FileDescription> hashMapCache = new HashMapCache<String, FileDescription>(String.class, FileDescription.class);
			ExpireCache<String, FileDescription> timeoutHashMapCache = new ExpireCache<String, FileDescription>(hashMapCache, expireTimeout, new ExpireCache.ExpireHandler<String, FileDescription>(){
				@Override
				public void handle(String key, FileDescription value, long timestamp, long expireTimeout, boolean isCheck) {
					removeCacheFile(value);
				}
			});
			
			this.cache = new DefaultQueueCache<String, FileDescription>(timeoutHashMapCache);
			this.expiring = true;
		} else {
			this.cache = new DefaultQueueCache<String, FileDescription>(String.class, FileDescription.class);
		}
		
		// Runs last, once root and cache are set, since restoring pushes into the cache and may
		// evict.
		loadExistFiles();
	}
	
	public void setExpireTimeout(final long expireTimeout) {
		synchronized (syncobj) {
			// Only the stored value changes; the cache built in init, and the expiring flag, stay
			// as they were.
			this.expireTimeout = expireTimeout;
		}
	}
	
	protected void loadExistFiles() {
		// listFiles returns null when root cannot be listed, which is treated as an empty
		// directory.
		File[] files = root.listFiles();
		
		if (files != null && files.length > 0) {
			List<FileDescription> descItems = new ArrayList<FileDescription>();
			FileDescription item;
			
			for (int i = 0; i < files.length; i++) {
				item = loadExistFile(files[i]);
				
				if (item != null) {
					descItems.add(item);
				}
			}
			
			if (descItems.size() > 0) {
				// Descriptors are sorted by creation time so they are pushed back in the order
				// they were first written.
				Collections.sort(descItems, new Comparator<FileDescription>() {
					@Override
					public int compare(FileDescription d1, FileDescription d2) {
						return Long.compare(d1.getCreateTime(), d2.getCreateTime());
					}
				});
				
				
				for (FileDescription item2 : descItems) {
					pushCache(item2);
				}
			}
		}
	}
	
	protected FileDescription loadExistFile(final File file) {
		// A file shorter than the 18-byte header, without the marker or with a non-positive length
		// is ignored and stays on disk.
		if (file == null || file.isFile() == false || file.length() < 18L) {
			return null;
		}
		
		FileInputStream fins = null;
		FileDescription desc = null;
		
		try {
			// Any failure, such as unparsable descriptor JSON, is rethrown as CacheException,
			// which aborts the whole restore and the constructor that started it.
			fins = new FileInputStream(file);
			
			byte[] stamp = new byte[18];
			
			if (fins.read(stamp) == 18) {
				if ("RALVITIA-CACHE".equals(new String(stamp, 0, 14))) {
					// The four bytes after the marker give the descriptor length; the descriptor
					// must then come back in a single read, or the file is skipped.
					int length = NumberUtils.bytes2int(stamp[14], stamp[15], stamp[16], stamp[17]);
					
					if (length > 0) {
						byte[] data = new byte[length];
						
						if (fins.read(data) == length) {
							desc = JSON.toObject(new String(data, "UTF-8"), FileDescription.class);
							// Sizes are recomputed from the real file length, since the descriptor
							// JSON is written before any sizes are set.
							setFileSizes(desc, file, length);
						}
					}
				}
			}
		} catch (Throwable t) {
			throw RalvitiaUtils.transException(t, CacheException.class);
		} finally {
			if (fins != null) {
				try {
					fins.close();
				} catch (Throwable t) {
					throw RalvitiaUtils.transException(t, CacheException.class);
				}
			}
		}
		
		return desc;
	}
	
	protected QueueCache<String, FileDescription> getCache() {
		return cache;
	}
	
	protected void pushCache(final FileDescription item) {
		if (item == null) {
			return;
		}
		
		String loadPath = item.getLoadPath();
		
		// A descriptor without a usable load path is dropped and adds nothing to the size total.
		if (loadPath == null || (loadPath = loadPath.trim()).length() == 0) {
			return;
		}
		
		QueueCache<String, FileDescription> cache = getCache();
		
		synchronized (syncobj) {
			// A rewritten path drops the file it had before (the expire handler does so itself).
			if (!expiring) {
				removeCacheFile(cache.get(loadPath));
			}
			cache.push(loadPath, item);
			
			// The new file's size counts toward the total before the limit check, so a push can
			// evict older entries and even the entry just added.
			currentCacheSize += item.getFileSize();
			
			if (currentCacheSize > cacheSizeLimit) {
				do {
					popCache();
				} while (currentCacheSize > cacheSizeLimit);
			}
		}
	}
	
	protected void popCache() {
		QueueCache<String, FileDescription> cache = getCache();
		
		synchronized (syncobj) {
			// Null entries and entries with null values are skipped; the loop stops after the
			// first real descriptor is taken out.
			while (cache.size() > 0L) {
				Map.Entry<String, FileDescription> item = cache.pop();
				
				if (item == null) {
					continue;
				}
				
				FileDescription value = item.getValue();
				
				if (value != null) {
					// With expiry on, the ExpireCache handler deletes the file and reduces the
					// total, so doing it here too would count it twice.
					if (!expiring) {
						removeCacheFile(value);
					}
					
					break;
				}
			}
		}
	}
	
	protected void removeCacheFile(final FileDescription item) {
		if (item == null) {
			return;
		}
		
		synchronized (syncobj) {
			File file = new File(root, item.getFileName());
			
			if (file.isFile()) {
				file.delete();
			}
			
			// The size is subtracted even when the file is already gone, keeping the total in step
			// with the index.
			currentCacheSize -= item.getFileSize();
		}
	}
	
	/**
	 * 缓存总尺寸限制
	 * @return 返回缓存总尺寸限制
	 */
	@Override
	public long getCacheSizeLimit() {
		return cacheSizeLimit;
	}
	
	@Override
	public void setCacheSizeLimit(final long sizeLimit) {
		// Lowering the limit evicts nothing now; the next push trims down to it.
		this.cacheSizeLimit = sizeLimit;
	}
	
	/**
	 * 当前缓存大小
	 * @return 返回当前缓存大小
	 */
	@Override
	public long getCurrentCacheSize() {
		return currentCacheSize;
	}
	
	/**
	 * 过期时间 单位：毫秒（ms）
	 */
	@Override
	public long getExpireTimeout() {
		return expireTimeout;
	}
	
	/**
	 * 设置文件描述信息尺寸信息
	 * @param item 文件描述信息对象
	 * @param file 文件对象
	 * @param descLength 描述信息Byte长度
	 */
	protected void setFileSizes(final FileDescription item, final File file, final int descLength) {
		long fileSize = file.length();
		// The header is 18 bytes plus the descriptor. A 200-byte descriptor in a 1218-byte file
		// gives skip 218 and original size 1000.
		long skipSize = descLength + 18L;
		
		item.setFileSize(fileSize);
		item.setSkipSize(skipSize);
		item.setOriginalSize(fileSize - skipSize);
	}
	
	protected FileDescription writeFile(final String path, final Resource resource, final byte[] data) {
		// Every write gets a new UUID file, so writing an existing path creates a second file and
		// pushCache then removes the older one.
		String uuid = RalvitiaUtils.getUUID();
		File file = new File(root, uuid);
		FileDescription item = new FileDescription();
		
		item.setFileName(uuid);
		item.setLoadPath(path);
		// The creation time stored here sets the restore order in loadExistFiles.
		item.setCreateTime(System.currentTimeMillis());
		
		byte[] stamps = "RALVITIA-CACHE".getBytes();
		
		try {
			// 写入文件
			byte[] descData = JSON.toString(item).getBytes("UTF-8"); // 文件描述数据
			byte[] dlData = NumberUtils.int2bytes(descData.length); // 描述数据长度
			FileOutputStream fouts = null;
			
			try {
				fouts = new FileOutputStream(file);
				
				fouts.write(stamps); // 写入纯文本固定位数标志，提供效验
				fouts.write(dlData); // 写入描述信息长度
				fouts.write(descData); // 写入描述信息
				
				if (data != null) {
					fouts.write(data); // 直接写入数据
				} else {
					// With no byte array given, the resource is streamed straight into the file.
					FileSystem.copy(resource, fouts); // 复制流数据
				}
			} finally {
				if (fouts != null) {
					fouts.close();
				}
			}
			
			// 补充尺寸数据
			setFileSizes(item, file, descData.length);
		} catch (Throwable t) {
			// A partly written file is deleted before the error is rethrown, and nothing is
			// pushed.
			if (file.isFile()) {
				file.delete();
			}
			
			throw RalvitiaUtils.transException(t, CacheException.class);
		}
		
		pushCache(item);
		
		return item;
	}
	
	protected FileDescription loadFile(String path) {
		if (path == null || (path = path.trim()).length() == 0) {
			return null;
		}
		
		// Resolves the path through ResourceResolver and copies its content into a new cache file.
		Resource resource = ResourceResolver.getResource(path);
		return writeFile(path, resource, null);
	}
	
	protected Object[] loadFileData(final String path) {
		Object[] ret = null;
		
		if (path != null && path.trim().length() != 0) {
			Resource resource = ResourceResolver.getResource(path.trim());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			
			// The whole resource is read into memory first, so the same bytes are both written to
			// the file and returned as element 1 of the result, next to the descriptor.
			FileSystem.copy(resource, bytes);
			
			byte[] data = bytes.toByteArray();
			FileDescription item = writeFile(path.trim(), null, data);
			
			ret = new Object[] { item, data };
		}
		
		return ret;
	}
	
	@Override
	public Resource getResource(final String path) {
		return getResource(path, true);
	}
	
	@Override
	public byte[] getResourceData(final String path) {
		return getResourceData(path, true);
	}
	
	@Override
	public Resource getResource(final String path, final boolean direct) {
		FileDescription item = null;
		
		if (path != null && path.trim().length() != 0) {
			// 从缓存队列中查询
			synchronized (syncobj) {
				QueueCache<String, FileDescription> cache = getCache();
				
				// Only the lookup is locked; a miss loads outside the lock, so two callers missing
				// at once can each write a file for the same path.
				item = cache.get(path.trim());
			}
			
			// 直接加载
			if (item == null && direct) {
				item = loadFile(path.trim());
			}
			
			if (item != null) {
				// The returned resource reads the payload from the cache file under root, using
				// the descriptor's offsets.
				return new CacheFileResource(root, item);
			}
		}
		
		return null;
	}
	
	@Override
	public byte[] getResourceData(final String path, final boolean direct) {
		byte[] data = null;
		FileDescription item = null;
		
		if (path != null && path.trim().length() != 0) {
			synchronized (syncobj) {
				QueueCache<String, FileDescription> cache = getCache();
				
				item = cache.get(path.trim());
				
				// Here the load runs under the lock, and the bytes come from memory; item stays
				// null, so the file is not read back again.
				if (item == null && direct) {
					data = (byte[]) loadFileData(path.trim())[1];
				}
			}
			
			if (item != null) {
				CacheFileResource resource = new CacheFileResource(root, item);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				
				// On a cache hit, the payload is copied from the cache file into a fresh array.
				FileSystem.copy(resource, bytes);
				
				data = bytes.toByteArray();
			}
		}
		
		return data;
	}
	
	@Override
	public void writeResource(final String path, final Resource resource) {
		// Both arguments are checked first, so an empty path or a missing resource fails before
		// any file is created.
		RalvitiaUtils.checkEmpty(path, "path");
		RalvitiaUtils.checkEmpty(resource, "resource");
		
		writeFile(path, resource, null);
	}
	
	@Override
	public void writeResource(final String path, final byte[] data) {
		RalvitiaUtils.checkEmpty(path, "path");
		RalvitiaUtils.checkEmpty(data, "data");
		
		writeFile(path, null, data);
	}
	
	@Override
	public void clearCache() {
		QueueCache<String, FileDescription> cache = getCache();
		
		synchronized (syncobj) {
			// Pops until the index is empty, and each pop removes its file, either here or through
			// the expire handler.
			while (cache.size() > 0L) {
				popCache();
			}
		}
	}
}
