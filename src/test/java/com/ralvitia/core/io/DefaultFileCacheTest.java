/*
 * Tests DefaultFileCache in a temporary folder. A resource is cached under its source path and
 * read back, and the size the cache records must always equal the bytes of the files on disk. A
 * new cache on the same folder rebuilds its index from those files. Past the size limit the oldest
 * entries are evicted, and writing a path again replaces its file.
 */
package com.ralvitia.core.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralvitia.core.io.support.DefaultFileCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultFileCacheTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copies the whole resource into memory through FileSystem.copy.
	 */
	private static byte[] read(Resource resource) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileSystem.copy(resource, out);
		return out.toByteArray();
	}

	/**
	 * Sums the lengths of the files directly in root, the figure the cache's recorded size must
	 * match. It does not descend into subfolders.
	 */
	private static long diskSize(File root) {
		long size = 0;
		for (File f : root.listFiles()) {
			size += f.length();
		}
		return size;
	}

	/** A file resource is cached under its path, read back intact, and found again after a restart. */
	@Test
	public void cachesResourceAndReindexesOnRestart() throws Exception {
		File root = tmp.newFolder("cache");
		File source = tmp.newFile("source.txt");
		Files.write(source.toPath(), "payload".getBytes(StandardCharsets.UTF_8));

		DefaultFileCache cache = new DefaultFileCache(root);
		Resource cached = cache.getResource(source.getPath());
		assertEquals("payload", new String(read(cached), StandardCharsets.UTF_8));
		// 7 is the UTF-8 byte length of "payload".
		assertEquals(7L, ((SizableResource) cached).getSize());
		assertEquals(diskSize(root), cache.getCurrentCacheSize());

		// A second cache on the same root must find the stored entry from the disk alone.
		DefaultFileCache restarted = new DefaultFileCache(root);
		assertEquals(cache.getCurrentCacheSize(), restarted.getCurrentCacheSize());
		assertArrayEquals("payload".getBytes(StandardCharsets.UTF_8), restarted.getResourceData(source.getPath(), false));
	}

	/** Oldest entries go first once the byte limit is passed; the size counts each file once. */
	@Test
	public void evictsOldestOverLimit() throws Exception {
		// Runs once with 0 and once with 60000 as the second constructor argument, so eviction
		// must work under both.
		for (long expire : new long[] { 0L, 60000L }) {
			File root = tmp.newFolder("evict" + expire);
			DefaultFileCache cache = new DefaultFileCache(root, expire);
			cache.writeResource("a", new byte[100]);
			long one = cache.getCurrentCacheSize();
			// The limit is twice one entry's size, so once b and c are written only two entries
			// fit, and a, the oldest, must go.
			cache.setCacheSizeLimit(one * 2);
			cache.writeResource("b", new byte[100]);
			cache.writeResource("c", new byte[100]);

			assertNull(cache.getResource("a", false));
			assertNotNull(cache.getResource("c", false));
			// Evicting a also deletes its file, leaving exactly two files.
			assertEquals(2, root.listFiles().length);
			assertEquals(diskSize(root), cache.getCurrentCacheSize());
		}
	}

	/** Writing a path again replaces its file on disk and in the size. */
	@Test
	public void rewrittenPathReplacesItsFile() throws Exception {
		File root = tmp.newFolder("rewrite");
		DefaultFileCache cache = new DefaultFileCache(root);
		cache.writeResource("a", new byte[100]);
		// The second write replaces the 100-byte file, so one file remains and the size counts
		// only the 50 bytes.
		cache.writeResource("a", new byte[50]);

		assertEquals(1, root.listFiles().length);
		assertEquals(diskSize(root), cache.getCurrentCacheSize());
		assertEquals(50, cache.getResourceData("a").length);
	}
}
