/*
 * Holds a fixed language and the cache behind its dictionary; all lookup and parsing logic is
 * inherited from the base class and works on that cache.
 */
package com.ralvitia.core.i18n.support;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.i18n.Language;
import com.ralvitia.core.util.RalvitiaUtils;

public class DefaultLanguageTranslator extends AbstractLanguageTranslator {
	
	private Language language;
	private Cache<String, String> cache;
	
	public DefaultLanguageTranslator(Language language) {
		RalvitiaUtils.checkEmpty(language, "language");
		this.language = language;
		this.cache = new HashMapCache<String, String>(String.class,String.class);
	}
	
	public DefaultLanguageTranslator(Language language,Cache<String, String> cache) {
		RalvitiaUtils.checkEmpty(language, "language");
		// The cache goes through checkNull rather than checkEmpty, so a supplied cache may already
		// hold statements.
		RalvitiaUtils.checkNull(cache, "cache");
		this.language = language;
		this.cache = cache;
	}

	@Override
	public Language getLanguage() {
		return language;
	}

	@Override
	protected Cache<String, String> getDictionaryCache() {
		return cache;
	}
}
