/*
 * Keeps one LanguageTranslator per Language in a concurrent map and lets callers replace, merge,
 * look up, auto-create or remove them. setLanguageTranslator overwrites any entry already held.
 * addLanguageTranslator, addLanguageStatement and mergeLanguageLibrary instead fold new statements
 * into the translator already held for that language. Compound check-then-put steps lock on the
 * map itself, while single puts, gets and removes rely on the map's own thread safety.
 */
package com.ralvitia.core.i18n.support;

import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.i18n.Language;
import com.ralvitia.core.i18n.LanguageLibrary;
import com.ralvitia.core.i18n.LanguageTranslator;
import com.ralvitia.core.util.SecurityCollection;
import com.ralvitia.core.util.SecuritySet;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractLanguageLibrary implements LanguageLibrary {
	
	private final Map<Language,LanguageTranslator> translatorMap = new ConcurrentHashMap<Language,LanguageTranslator>();
	
	@Override
	public void setLanguageTranslator(LanguageTranslator translator) {
		RalvitiaUtils.checkEmpty(translator, "translator");
		Language language = translator.getLanguage();
		// This throws RalvitiaException for a null language, while addLanguageTranslator reports it
		// through checkEmpty.
		if (language == null) {
			throw new RalvitiaException(" the language is null. ");
		}
		translatorMap.put(language, translator);
	}
	
	@Override
	public void addLanguageTranslator(LanguageTranslator translator) {
		RalvitiaUtils.checkEmpty(translator, "translator");
		Language language = translator.getLanguage();
		RalvitiaUtils.checkEmpty(language, "translator.language");
		// The lock makes the get-then-put atomic against the auto-create path, which locks the
		// same map, so a concurrent insert cannot be overwritten and lose its statements.
		synchronized (translatorMap) {
			LanguageTranslator translator2 = translatorMap.get(language);
			if (translator2 == null) {
				translatorMap.put(language, translator);
			} else {
				// The held translator keeps its identity and only takes in the incoming
				// dictionary, so references handed out earlier see the new statements.
				translator2.addStatement(translator.getDictionary());
			}
		}
	}

	@Override
	public LanguageTranslator getLanguageTranslator(Language language) {
		RalvitiaUtils.checkEmpty(language, "language");
		// Returns null when no translator is held, like the two-argument overload without auto-create.
		return translatorMap.get(language);
	}
	
	@Override
	public LanguageTranslator getLanguageTranslator(Language language, boolean isAutoCreate) {
		RalvitiaUtils.checkEmpty(language, "language");
		// The unlocked read serves the common case; the second read inside the lock stops two
		// threads from each creating and storing a translator for the same missing language.
		LanguageTranslator translator = translatorMap.get(language);
		if (translator == null && isAutoCreate) {
			synchronized (translatorMap) {
				translator = translatorMap.get(language);
				if (translator == null) {
					translator = new DefaultLanguageTranslator(language);
					translatorMap.put(language, translator);
				}
			}
		}
		return translator;
	}
	
	@Override
	public void addLanguageStatement(Language language, Map<String, String> dictionary) {
		RalvitiaUtils.checkEmpty(language, "language");
		// A null or empty dictionary returns early without auto-creating a translator, so the set
		// of supported languages does not grow.
		if (RalvitiaUtils.isEmpty(dictionary) == false) {
			LanguageTranslator translator = getLanguageTranslator(language,true);
			translator.addStatement(dictionary);
		}
	}
	
	@Override
	public LanguageTranslator removeLanguageTranslator(Language language) {
		RalvitiaUtils.checkEmpty(language, "language");
		return translatorMap.remove(language);
	}

	@Override
	public Set<Language> getSupportLanguages() {
		return new SecuritySet<>(translatorMap.keySet());
	}
	
	@Override
	public Collection<LanguageTranslator> getAllLanguageTranslator() {
		return new SecurityCollection<>(translatorMap.values());
	}
	
	@Override
	public void mergeLanguageLibrary(LanguageLibrary library) {
		RalvitiaUtils.checkEmpty(library, "library");
		Collection<LanguageTranslator> collection = library.getAllLanguageTranslator();
		for (LanguageTranslator lt : collection) {
			// A copy, so the two libraries never share one translator.
			LanguageTranslator copy = new DefaultLanguageTranslator(lt.getLanguage());
			copy.addStatement(lt.getDictionary());
			addLanguageTranslator(copy);
		}
	}
}
