/*
 * Declares a translator tied to one Language that turns statement ids into text. Its overloads
 * differ in whether a default is given and whether parameters arrive as a String or a Map, and its
 * dictionary can be read or extended.
 */
package com.ralvitia.core.i18n;

import java.util.Map;

public interface LanguageTranslator {
	
	Language getLanguage();

	String parseStatement(String statement_id, String defaultStatement);
	
	String parseStatement(String statement_id, String defaultStatement, String params);

	String parseStatement(String statement_id, Object defaultStatement);
	
	String parseStatement(String format, Object defaultStatement, String params);
	
	String parseStatement(String statement_id, Map<String, Object> params);
	
	String parseStatement(String statement_id, Map<String, Object> params, String defaultStatement);

	String getStatement(String statement_id);

	void addStatement(Map<String, String> dictionary);
	
	Map<String, String> getDictionary();

}
