/*
 * Translator whose dictionary is loaded from properties resources into a HashMapCache at
 * construction. One constructor reads a single file and takes the language from its file name. The
 * other takes the language explicitly and loads several files into the same cache in the given
 * order.
 */
package com.ralvitia.core.i18n.support;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.i18n.Language;
import com.ralvitia.core.io.Resource;
import com.ralvitia.core.io.ResourceResolver;
import com.ralvitia.core.util.Properties;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.Map;

public class PropertiesLanguageTranslator extends AbstractLanguageTranslator {
	
	private Language language;
	/**
	 * Typed as HashMapCache rather than Cache so that getDictionary can reach getInternalMap.
	 */
	private HashMapCache<String, String> cache;
	
	public PropertiesLanguageTranslator(String proPath) {
		RalvitiaUtils.checkEmpty(proPath, "path");
		try {
			Resource resource = ResourceResolver.getResource(proPath);
			String resourceName = resource.getName();
			// For "X.properties" the part before the first dot is used; a name with no dot, or
			// whose first dot is at position 0, is used whole.
			int pos = resourceName.indexOf('.');
			Language language = Language.valueOf(pos > 0 ? resourceName.substring(0, pos) : resourceName);
			Properties properties = new Properties(resource);
			this.language = language;
			this.cache = new HashMapCache<String, String>(String.class,String.class);
			this.cache.set(properties);
		} catch (Throwable e) {
			throw RalvitiaUtils.transException(e, RalvitiaException.class, "Path '"+proPath+"' do not support language types. ");
		}
	}
	
	public PropertiesLanguageTranslator(Language language, String[] proPaths) {
		RalvitiaUtils.checkEmpty(language, "language");
		RalvitiaUtils.checkEmpty(proPaths, "paths");
		this.language = language;
		this.cache = new HashMapCache<String, String>(String.class,String.class);
		for(int i=0;i<proPaths.length;++i) {
			String proPath = proPaths[i];
			if (proPath != null) {
				proPath = proPath.trim();
				// Null and blank entries are skipped rather than rejected.
				if (proPath.length() == 0) 
					continue;
			} else {
				continue;
			}
			Resource resource = ResourceResolver.getResource(proPath);
			Properties properties = new Properties(resource);
			this.cache.set(properties);
		}
	}

	@Override
	public Language getLanguage() {
		return language;
	}

	@Override
	protected Cache<String, String> getDictionaryCache() {
		return cache;
	}
	
	@Override
	public Map<String, String> getDictionary() {
		return cache.getInternalMap();
	}
}
