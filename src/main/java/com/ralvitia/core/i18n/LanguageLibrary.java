/*
 * Declares a registry of LanguageTranslator instances keyed by Language. It covers lookup with an
 * optional fallback flag, adding, replacing and removing translators, per-language dictionary
 * entries, the supported set, and merging in another library.
 */
package com.ralvitia.core.i18n;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface LanguageLibrary {
	
	LanguageTranslator getLanguageTranslator(Language language);
	
	LanguageTranslator getLanguageTranslator(Language language, boolean whenNotExistToDefault);
	
	Collection<LanguageTranslator> getAllLanguageTranslator();
	
	LanguageTranslator removeLanguageTranslator(Language language);
	
	void setLanguageTranslator(LanguageTranslator languageTranslator);
	
	void addLanguageTranslator(LanguageTranslator languageTranslator);

	void addLanguageStatement(Language language, Map<String, String> dictionary);
	
	Set<Language> getSupportLanguages();
	
	void mergeLanguageLibrary(LanguageLibrary languageLibrary);

}
