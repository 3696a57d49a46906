/*
 * Builds a library from properties files, registering one PropertiesLanguageTranslator per path or
 * per map entry through setLanguageTranslator.
 */
package com.ralvitia.core.i18n.support;

import com.ralvitia.core.i18n.Language;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.Map;

public class PropertiesLanguageLibrary extends AbstractLanguageLibrary {
	
	public PropertiesLanguageLibrary(String[] propertyPaths) {
		RalvitiaUtils.checkEmpty(propertyPaths, "paths");
		// Each file's name supplies the language. Because setLanguageTranslator replaces entries,
		// two paths naming the same language leave only the later file's translator.
		for(int i=0;i<propertyPaths.length;++i) {
			String proPath = propertyPaths[i];
			PropertiesLanguageTranslator plt = new PropertiesLanguageTranslator(proPath);
			setLanguageTranslator(plt);
		}
	}
	
	public PropertiesLanguageLibrary(Map<Language,String[]> languageProperties) {
		RalvitiaUtils.checkEmpty(languageProperties, "languageProperties");
		for(Map.Entry<Language,String[]> entry : languageProperties.entrySet()) {
			Language language = entry.getKey();
			// All paths of one entry load into a single translator for that language.
			PropertiesLanguageTranslator plt = new PropertiesLanguageTranslator(language, entry.getValue());
			setLanguageTranslator(plt);
		}
	}
}
