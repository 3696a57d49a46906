/*
 * Tests resource handling. ResourceResolver turns "classpath:", URL and plain file paths into
 * Resource objects, and a finder passed to it overrides the lookup. RenameResource changes only
 * the name of the resource it wraps. The project's Properties class saves and loads in a chosen
 * charset, and Configuration binds keys with its name prefix onto a subclass's setters.
 * LibraryLoader loads a native library by file name.
 */
package com.ralvitia.core.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvitia.core.exception.ConfigurationException;
import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.exception.ResourceException;
import com.ralvitia.core.io.support.ByteArrayResource;
import com.ralvitia.core.io.support.RenameResource;
import com.ralvitia.core.util.Properties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the whole resource as UTF-8 text.
	 */
	private static String text(Resource resource) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileSystem.copy(resource, out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Bound under the prefix "db": db.url reaches setUrl, and the dotted key db.pool.size reaches
	 * setPoolSize.
	 */
	public static class DbConfig extends Configuration {
		private static final long serialVersionUID = 1L;
		private String url;
		private int poolSize;

		public DbConfig() {
			super("db");
		}

		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public int getPoolSize() { return poolSize; }
		public void setPoolSize(int poolSize) { this.poolSize = poolSize; }
	}

	/** "classpath:", URL and file paths resolve to resources; a finder's answer is kept; renaming. */
	@Test
	public void resolvesPaths() throws Exception {
		// A leading slash after "classpath:" still finds the file, and the name is its last path
		// part.
		Resource cp = ResourceResolver.getResource("classpath:/i18n/EN.properties");
		assertTrue(cp.exists());
		assertEquals("EN.properties", cp.getName());
		assertTrue(text(cp).startsWith("CHECK_NULL="));
		// A missing classpath file still yields a Resource, one whose exists() is false. Opening
		// its stream fails, as checked at the end.
		Resource missing = ResourceResolver.getResource("classpath:none.txt");
		assertFalse(missing.exists());

		File file = tmp.newFile("a.txt");
		Files.write(file.toPath(), "file".getBytes(StandardCharsets.UTF_8));
		Resource byUrl = ResourceResolver.getResource(file.toURI().toString());
		assertEquals("a.txt", byUrl.getName());
		assertEquals("file", text(byUrl));
		Resource byPath = ResourceResolver.getResource(file.getPath());
		// A plain file path resolves to the same URL as the file's own URI.
		assertEquals(file.toURI().toURL(), byPath.getURL());
		Resource renamed = new RenameResource(byPath, "b.txt");
		assertEquals("b.txt", renamed.getName());
		assertEquals("file", text(renamed));
		// remove() on the renamed resource deletes the underlying file.
		assertTrue(renamed.remove());
		assertFalse(file.exists());

		Resource memory = new ByteArrayResource(new byte[] { 1 }, "m");
		// A finder's answer is returned as it is, for the unknown "mem:" prefix and even for a
		// "classpath:" path.
		assertSame(memory, ResourceResolver.getResource("mem:m", (path, loader) -> memory));
		assertSame(memory, ResourceResolver.getResource("classpath:m", (path, loader) -> memory));
		try {
			missing.getInputStream();
			fail();
		} catch (ResourceException expected) {
		}
	}

	/** Properties saved and loaded again in a given charset, read as a Map. */
	@Test
	public void propertiesRoundTrip() throws Exception {
		Properties properties = new Properties();
		properties.put("name", "名字");
		File file = tmp.newFile("p.properties");
		// Saved in GBK with "test" as the header comment. Loading in the same charset gets the
		// Chinese value back intact.
		properties.save(file, "GBK", "test");
		Properties loaded = new Properties();
		loaded.load(file, "GBK");
		assertEquals("名字", loaded.get("name"));
		// A Properties built from a path is loaded at once, with the ${value} placeholder kept as
		// plain text.
		assertEquals("${value} must not be null", new Properties("classpath:i18n/EN.properties").get("CHECK_NULL"));
	}

	/** The "name." keys of a properties resource bound onto the configuration's properties. */
	@Test
	public void bindsConfiguration() {
		// other.url lacks the db. prefix and db.unknown matches no property; neither causes a
		// failure.
		byte[] data = "db.url=jdbc:x\ndb.pool.size=5\nother.url=no\ndb.unknown=1\n".getBytes(StandardCharsets.UTF_8);
		DbConfig config = new DbConfig();
		config.loadResource(new ByteArrayResource(data, "db.properties"));
		assertEquals("jdbc:x", config.getUrl());
		assertEquals(5, config.getPoolSize());
		try {
			// A resource that does not exist makes loadResource throw ConfigurationException.
			config.loadResource(ResourceResolver.getResource("classpath:none.properties"));
			fail();
		} catch (ConfigurationException expected) {
		}
	}

	/** The running system is detected; a library is loaded by file name, an unknown one fails. */
	@Test
	public void loadsLibraries() {
		// The detected type's name must appear in os.name, compared case-insensitively.
		assertTrue(System.getProperty("os.name").toLowerCase().contains(OperateSystemType.currentType().name().toLowerCase()));
		// libjsound.so must be found and loaded, while a name nothing provides throws
		// RalvitiaException.
		LibraryLoader.loadLibrary("libjsound.so", "com.ralvitia");
		try {
			LibraryLoader.loadLibrary("libnothere-1.0.so", "com.ralvitia");
			fail();
		} catch (RalvitiaException expected) {
		}
	}
}
