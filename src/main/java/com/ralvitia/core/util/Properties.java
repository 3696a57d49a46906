/*
 * Exposes a java.util.Properties table as a Map<String, String>, loading it from a resource, a
 * path, a file, a stream or a reader and saving it to a file, stream or writer. The Resource and
 * File paths open a reader in the given charset, UTF-8 when none is given, and pass it to
 * load(Reader); save(File) does the same through a writer. Every IOException is turned into a
 * ResourceException by RalvitiaUtils.transException and thrown.
 */
package com.ralvitia.core.util;

import com.ralvitia.core.exception.ResourceException;
import com.ralvitia.core.io.Resource;
import com.ralvitia.core.io.ResourceResolver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class Properties implements Serializable, Map<String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * The only store; every Map method delegates here, and because entries arrive only through
	 * String-typed methods and property loading, the String casts in get, put and remove hold.
	 */
	private final java.util.Properties pro = new java.util.Properties();

	public Properties() {}

	public Properties(Resource resource) {
		RalvitiaUtils.checkEmpty(resource, "resource");
		load(resource);
	}

	public Properties(String propertiesPath) {
		RalvitiaUtils.checkEmpty(propertiesPath, "path");
		load(ResourceResolver.getResource(propertiesPath));
	}
	
	public String toString() {
		return pro.toString();
	}

	public void load(Resource resource) {
		load(resource, null);
	}
	
	public void load(Resource resource, String charset) {
		if (RalvitiaUtils.isEmpty(charset))
			charset = "UTF-8";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(resource.getInputStream(), charset));
			load(reader);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		} finally {
			// Closing in finally releases the file even when loading fails; a failure while
			// closing is thrown too and, being raised in finally, replaces any exception already
			// on its way out.
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					throw RalvitiaUtils.transException(e, ResourceException.class);
				}
		}
	}

	public void load(File file) {
		load(file, null);
	}
	
	public void load(File file, String charset) {
		if (RalvitiaUtils.isEmpty(charset))
			charset = "UTF-8";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
			load(reader);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					throw RalvitiaUtils.transException(e, ResourceException.class);
				}
		}
	}

	public void load(InputStream inputStream) {
		try {
			// java.util.Properties reads a raw stream as ISO 8859-1, so unlike the Resource and
			// File overloads no charset applies here.
			pro.load(inputStream);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}

	public void load(Reader reader) {
		try {
			pro.load(reader);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}

	public void save(File file, String comments) {
		save(file, null, comments);
	}
	
	public void save(File file, String fileEncoding, String comments) {
		// An empty encoding falls back to UTF-8, matching the load overloads.
		if (RalvitiaUtils.isEmpty(fileEncoding))
			fileEncoding = "UTF-8";
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), fileEncoding));
			save(writer, comments);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					throw RalvitiaUtils.transException(e, ResourceException.class);
				}
		}
	}

	public void save(OutputStream outputStream, String comments) {
		try {
			// Likewise written as ISO 8859-1 with non-Latin-1 characters escaped, whereas
			// save(File) writes through a writer in fileEncoding.
			pro.store(outputStream, comments);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}

	public void save(Writer writer, String comments) {
		try {
			pro.store(writer, comments);
		} catch (IOException e) {
			throw RalvitiaUtils.transException(e, ResourceException.class);
		}
	}

	@Override
	public int size() {
		return pro.size();
	}

	@Override
	public boolean isEmpty() {
		return pro.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return pro.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return pro.containsValue(value);
	}

	@Override
	public String get(Object key) {
		return (String) pro.get(key);
	}

	@Override
	public String put(String key, String value) {
		return (String) pro.put(key, value);
	}

	@Override
	public String remove(Object key) {
		return (String) pro.remove(key);
	}

	@Override
	public void putAll(Map<? extends String, ? extends String> map) {
		pro.putAll(map);
	}

	@Override
	public void clear() {
		pro.clear();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Set<String> keySet() {
		// The key, value and entry views are live views of the backing table, so removing through
		// them changes this map; the casts only relabel the element type.
		return (Set<String>) (Set) pro.keySet();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Collection<String> values() {
		return (Collection<String>) (Collection) pro.values();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Set<java.util.Map.Entry<String, String>> entrySet() {
		return (Set<java.util.Map.Entry<String, String>>) (Set) pro.entrySet();
	}

}
