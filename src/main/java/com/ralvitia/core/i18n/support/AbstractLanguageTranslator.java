/*
 * Looks up statements and substitutes their placeholders for a translator whose storage is a
 * String-to-String Cache supplied by the subclass. Every parseStatement overload funnels into the
 * three-argument Object version. That version fetches the statement, resolves its '$' expressions
 * against the given parameters, and falls back to the default value when no statement exists.
 * String parameters are first turned into a map by parseParams, which may itself resolve '$'
 * expressions against this translator's dictionary.
 */
package com.ralvitia.core.i18n.support;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.adapter.CacheMap;
import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.i18n.LanguageTranslator;
import com.ralvitia.core.json.JSON;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.lang.StringUtils;
import com.ralvitia.core.lang.Types;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLanguageTranslator implements LanguageTranslator {
	
	/**
	 * The shown subclasses return one cache held in a field, so statements added earlier stay
	 * visible to later lookups.
	 */
	protected abstract Cache<String, String> getDictionaryCache();
	
	@Override
	public Map<String, String> getDictionary() {
		return new CacheMap<String, String>(getDictionaryCache());
	}

	@Override
	public String getStatement(String statementCode) {
		RalvitiaUtils.checkEmpty(statementCode, "statementCode");
		return getDictionaryCache().get(statementCode);
	}
	
	@Override
	public void addStatement(Map<String, String> dictionary) {
		if (RalvitiaUtils.isEmpty(dictionary) == false) {
			getDictionaryCache().set(dictionary);
		}
	}
	
	@Override
	public String parseStatement(String statementCode, String paramsStr) {
		RalvitiaUtils.checkEmpty(statementCode, "statementCode");
		return parseStatement(statementCode, (Object) paramsStr, null);
	}
	
	@Override
	public String parseStatement(String statementCode, Map<String, Object> params) {
		return parseStatement(statementCode, (Object) params, null);
	}
	
	@Override
	public String parseStatement(String statementCode, Object params) {
		return parseStatement(statementCode, params, null);
	}
	
	@Override
	public String parseStatement(String statementCode, String paramsStr, String defaultValue) {
		return parseStatement(statementCode, (Object) paramsStr, defaultValue);
	}
	
	@Override
	public String parseStatement(String statementCode, Map<String, Object> params, String defaultValue) {
		return parseStatement(statementCode, (Object) params, defaultValue);
	}
	
	/**
	 * Parses a JSON object, a list of "key=value" pairs separated by ';',
	 * or a single value stored under the key "value".
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> parseParams(String paramsStr) {
		Map<String, Object> params = null;
		if (paramsStr != null) {
			paramsStr = paramsStr.trim();
			if (paramsStr.length() != 0) {
				if (paramsStr.indexOf('$') >= 0) {
					Cache<String, String> cache = getDictionaryCache();
					paramsStr = StringUtils.parseExpression(paramsStr, false).link(cache).toString();
				}
				// Only a string longer than two characters and wrapped in braces is read as JSON.
				// So "{}" falls through and, having no ';' or '=', becomes {value={}}.
				if (paramsStr.length() > 2 && paramsStr.charAt(0) == '{' && paramsStr.charAt(paramsStr.length() - 1) == '}') {
					params = (Map<String, Object>) JSON.toObject(paramsStr);
				} else {
					params = new HashMap<String, Object>();
					// "hello" becomes {value=hello}, and "a=1;b=2;" becomes {a=1, b=2}, with the
					// trailing empty piece dropped by split.
					if (paramsStr.indexOf(';') < 0 && paramsStr.indexOf('=') < 0) {
						params.put("value", paramsStr);
					} else {
						String[] array = paramsStr.split("[;]");
						String item;
						for (int i = 0; i < array.length; ++i) {
							item = array[i];
							int pos = item.indexOf('=');
							// pos > 0 skips pieces that have no '=' or that start with it, so
							// "=x;c=3" yields only {c=3}; a value may itself contain '='.
							if (pos > 0) {
								params.put(item.substring(0, pos), item.substring(pos + 1));
							}
						}
					}
				}
			}
		}
		return params;
	}
	
	@Override
	public String parseStatement(String statementCode, Object params, String defaultValue) {
		RalvitiaUtils.checkEmpty(statementCode, "statementCode");
		// A statement without '$' is returned unchanged and params are ignored, so an unsupported
		// params type only fails for statements that hold expressions.
		String value = getStatement(statementCode);
		if (value != null) {
			if (value.indexOf('$') >= 0) {
				if (params != null) {
					// Values of types accepted by Types.isSupport, other than String, are
					// converted to a String and then parsed like any parameter string.
					if ((params instanceof String) == false && Types.isSupport(params.getClass())) {
						params = Conver.to(params, String.class);
					}
					if (params instanceof String) {
						params = parseParams((String) params);
					} else {
						// Any other object must be a bean, otherwise a RalvitiaException is thrown.
						if (Types.isBean(params.getClass()) == false) {
							throw new RalvitiaException(" not support params.type '" + params.getClass() + "'. ");
						}
					}
				}
				value = StringUtils.parseExpression(value, false).link(params).toString();
			}
		}
		if (value == null && defaultValue != null) {
			value = defaultValue;
		}
		return value;
	}
}
