package com.ralvitia.core.i18n;

import com.ralvitia.core.bean.BMProxy;
import com.ralvitia.core.exception.MessageException;
import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.i18n.support.DefaultEmptyLanguageLibaray;
import com.ralvitia.core.io.Resource;
import com.ralvitia.core.io.ResourceResolver;
import com.ralvitia.core.lang.ArrayUtils;
import com.ralvitia.core.lang.Conver;
import com.ralvitia.core.lang.StringUtils;
import com.ralvitia.core.util.Properties;
import com.ralvitia.core.util.RalvitiaUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 语言类
 * 该类是语言入口类，负责获取语言库，翻译语言，小工具等
 */
public abstract class LanguageUtils
{
	/**
	 * 默认语言
	 */
	private static Language defaultLanguage = Language.ZHC;
	
	/**
	 * 获取默认语言
	 * @return	默认语言
	 */
	public static Language getDefaultLanguage()
	{
		return defaultLanguage;
	}
	
	/**
	 * 设置默认语言
	 * @param defaultLanguage	默认语言
	 */
	public static void setDefaultLanguage(Language defaultLanguage)
	{
		RalvitiaUtils.checkEmpty(defaultLanguage, "defaultLanguage");
		LanguageUtils.defaultLanguage = defaultLanguage;
	}
	
	/**
	 * 语言配置文件路径
	 */
	private static String languagePropertiesPath = "classpath:ralvitia/core/language.properties";
	
	/**
	 * 获取语言配置文件路径
	 * 配置文件包含一些默认的语言元素
	 * @return	语言配置文件路径
	 */
	public static String getLanguagePropertiesPath()
	{
		return languagePropertiesPath;
	}
	
	/**
	 * 设置语言配置文件路径
	 * @param languagePropertiesPath	语言配置文件路径
	 */
	public static void setLanguagePropertiesPath(String languagePropertiesPath)
	{
		RalvitiaUtils.checkEmpty(languagePropertiesPath, "languagePropertiesPath");
		LanguageUtils.languagePropertiesPath = languagePropertiesPath;
	}
	
	/**
	 * 语言库
	 */
	private static LanguageLibrary languageLibrary;
	
	/**
	 * 设置语言库
	 * @param languageLibrary	语言库
	 */
	public static void setLanguageLibrary(LanguageLibrary languageLibrary)
	{
		// A null value here makes the next getLanguageLibrary call rebuild the default library
		// from the properties path.
		LanguageUtils.languageLibrary = languageLibrary;
	}
	
	/**
	 * 获取语言库
	 * 如果语言库为空，当初创建默认语言库
	 * @return 语言库
	 */
	public static LanguageLibrary getLanguageLibrary()
	{
		// The null test is repeated inside the synchronized creator, so threads that race past
		// this check build only one library.
		if (languageLibrary == null)
			createDefaultLanguageLibrary();
		return languageLibrary;
	}
	
	private static synchronized void createDefaultLanguageLibrary()
	{
		if (languageLibrary != null)
			return;
		
		// The empty library is installed before the properties are read, so every early return
		// below still leaves a usable, empty library, and loading is not tried again on later
		// calls.
		languageLibrary = new DefaultEmptyLanguageLibaray();
		
		String languagePropertiesPath = getLanguagePropertiesPath();
		// An empty path leaves the library empty.
		if (RalvitiaUtils.isEmpty(languagePropertiesPath))
			return;
		
		Properties properties = new Properties(languagePropertiesPath);
		if (properties.size() <= 0)
			return;
		
		// 语言配置文件语言项集合
		String[] languageNameArray = Conver.to(Language.values(), String.class);
		Set<String> languageNameSet = ArrayUtils.toSet(languageNameArray);
		
		Map<Language, Map<String, String>> languageMap = new HashMap<Language, Map<String, String>>();
		
		// 键格式为：语言名_语句名
		for (Entry<String, String> entry : properties.entrySet())
		{
			String key = entry.getKey();
			String value = entry.getValue();
			// Keys, values and statement names are trimmed, and any that end up blank are skipped.
			if (key == null)
				continue;
			key = key.trim();
			if (key.length() == 0 || value == null)
				continue;
			value = value.trim();
			if (value.length() == 0)
				continue;
			
			// Keys split at the first underscore: "ZHC_CHECK_NULL" gives language "ZHC" and
			// statement "CHECK_NULL". An index of 0 (a leading underscore) or -1 (no underscore)
			// skips the key.
			int index = key.indexOf('_');
			if (index <= 0)
				continue;
			String languageName = key.substring(0, index);
			// Prefixes outside the set are skipped here, before Language.valueOf below is reached.
			if (!languageNameSet.contains(languageName))
				continue;
			
			// A key such as "ZHC_" has no statement name and is skipped.
			String statement = key.substring(index + 1).trim();
			if (statement.length() == 0)
				continue;
			
			Language language = Language.valueOf(languageName);
			Map<String, String> statementMap = languageMap.get(language);
			if (statementMap == null)
			{
				statementMap = new HashMap<String, String>();
				languageMap.put(language, statementMap);
			}
			// If a statement name repeats for one language, the later entry replaces the earlier
			// one in the map.
			statementMap.put(statement, value);
		}
		
		// Statements are added to the library one language at a time, after the whole file has
		// been grouped.
		if (languageMap.size() > 0)
			for (Entry<Language, Map<String, String>> entry : languageMap.entrySet())
				languageLibrary.addLanguageStatement(entry.getKey(), entry.getValue());
	}
	
	private static ThreadLocal<Language> languageStore;
	
	private static ThreadLocal<Language> getLanguageStore()
	{
		if (languageStore == null)
			createLanguageStore();
		return languageStore;
	}
	
	/**
	 * The same double-checked creation as the library, so every thread shares one ThreadLocal.
	 */
	private static synchronized void createLanguageStore()
	{
		if (languageStore != null)
			return;
		languageStore = new ThreadLocal<Language>();
	}
	
	/**
	 * 给语言库添加语言内容
	 * @param language				语言
	 * @param languagePropertiesPath	语言内容配置文件路径
	 */
	public static void addLanguageProperties(Language language, String languagePropertiesPath)
	{
		RalvitiaUtils.checkEmpty(language, "language");
		RalvitiaUtils.checkEmpty(languagePropertiesPath, "path");
		addLanguageProperties(language, new String[]
		{ languagePropertiesPath });
	}
	
	/**
	 * 给语言库中指定语言项添加多个语言内容配置文件
	 * @param language					语言项
	 * @param languagePropertiesPathes	语言内容配置文件路径
	 */
	public static void addLanguageProperties(Language language, String[] languagePropertiesPathes)
	{
		RalvitiaUtils.checkEmpty(language, "language");
		RalvitiaUtils.checkEmpty(languagePropertiesPathes, "paths");
		
		LanguageLibrary languageLibrary = getLanguageLibrary();
		for (int i = 0; i < languagePropertiesPathes.length; i++)
		{
			String path = languagePropertiesPathes[i];
			// Null and blank paths are skipped without error. Each remaining path adds its
			// statements to the same language.
			if (path == null)
				continue;
			path = path.trim();
			if (path.length() == 0)
				continue;
			Resource resource = ResourceResolver.getResource(path);
			languageLibrary.addLanguageStatement(language, new Properties(resource));
		}
	}
	
	/**
	 * 给语言库批量添加语言配置文件
	 * @param languageStatementMap	语言配置
	 */
	public static void addLanguageProperties(Map<Language, String[]> languageStatementMap)
	{
		if (RalvitiaUtils.isEmpty(languageStatementMap))
			return;
		
		for (Entry<Language, String[]> entry : languageStatementMap.entrySet())
		{
			Language language = entry.getKey();
			String[] paths = entry.getValue();
			// Entries with an empty path array are skipped. A null language key still fails the
			// checkEmpty in the per-language overload.
			if (!RalvitiaUtils.isEmpty(paths))
				addLanguageProperties(language, paths);
		}
	}
	
	/**
	 * 获取当前使用的语言，如果当前语言为空，返回默认语言
	 * @return	当前使用的语言
	 */
	public static Language getLanguage()
	{
		return getLanguage(true);
	}
	
	/**
	 * 获取当前使用的语言
	 * @param useDefaultLanguage 如果当前语言为空，是否使用默认语言
	 * @return	当前使用的语言
	 */
	public static Language getLanguage(boolean useDefaultLanguage)
	{
		Language language = getLanguageStore().get();
		// With useDefaultLanguage false, this returns null when this thread has set no language.
		return useDefaultLanguage && language == null ? defaultLanguage : language;
	}
	
	/**
	 * 设置当前使用的语言，该设置是线程安全的
	 * @param language	当前使用的语言
	 */
	public static void setLanguage(Language language)
	{
		RalvitiaUtils.checkEmpty(language, "language");
		// The language is held per thread and stays until removeLanguage is called on that same
		// thread.
		getLanguageStore().set(language);
	}
	
	/**
	 * 清除当前语言，该操作时线程安全的，它将清除当前设置的语言内容，使其后续获取当前语言返回上述默认的语言。
	 */
	public static void removeLanguage()
	{
		getLanguageStore().remove();
	}
	
	/**
	 * 获取当前使用语言的翻译器
	 * @return	当前使用语言的翻译器
	 */
	public static LanguageTranslator getLanguageTranslator()
	{
		return getLanguageTranslator(null);
	}
	
	/**
	 * 获取当前使用语言的翻译器
	 * @param language 指定获取翻译器的语言类型
	 * @return	当前使用语言的翻译器
	 */
	public static LanguageTranslator getLanguageTranslator(Language language)
	{
		if (language == null)
			language = getLanguage();
		// A language the library has no translator for fails here rather than returning null.
		LanguageTranslator translator = getLanguageLibrary().getLanguageTranslator(language);
		if (translator == null)
			throw new RalvitiaException("Language '" + language + "' is not supported.");
		return translator;
	}
	
	/**
	 * 获取语言内容
	 * @param name 语句
	 * @return	翻译结果
	 */
	public static String getLanguageContent(String name)
	{
		// The cast selects the (String, String) overload rather than (String, Object).
		return getLanguageContent(name, (String) null);
	}
	
	/**
	 * 获取语言内容，若当前语言包不存在为name为键的语言内容，使用默认语言，若默认语言也没有，返回defaultStatement
	 * @param name				语句
	 * @param defaultStatement 默认值
	 * @return 翻译结果
	 */
	public static String getLanguageContent(String name, String defaultStatement)
	{
		return getLanguageContent(name, defaultStatement, null);
	}
	
	/**
	 * 获取语言内容，args为语言内容的参数，如语言内容为：你好{0}，若args为X，最终返回为：你好X。
	 * 若自身语言包没有，尝试从默认语言中获取
	 * @param name				语句
	 * @param args				占位符对应值
	 * @return 翻译结果
	 */
	public static String getLanguageContent(String name, Object args)
	{
		return getLanguageContent(name, null, args);
	}
	
	/**
	 * 获取语言内容，args为语言内容的参数，如语言内容为：你好{0}，若args为X，最终返回为：你好X。
	 * 若自身语言包没有，尝试从默认语言中获取，若默认语言也没有，返回defaultStatement
	 * @param name				语句
	 * @param defaultStatement 默认值
	 * @param args				占位符对应值
	 * @return 翻译结果
	 */
	public static String getLanguageContent(String name, String defaultStatement, Object args)
	{
		return getLanguageContent(null, name, defaultStatement, args);
	}
	
	protected static String getLanguageContent(Language language, String name, String defaultStatement, Object args)
	{
		if (language == null)
			language = getLanguage();
		LanguageTranslator languageTranslator = getLanguageTranslator(language);
		String content = languageTranslator.parseStatement(name, args);
		// This falls back to the default language only when the requested one is different. If the
		// default language has no translator, getLanguageTranslator throws instead of returning
		// defaultStatement.
		if (content == null && language != defaultLanguage)
		{
			languageTranslator = getLanguageTranslator(defaultLanguage);
			content = languageTranslator.parseStatement(name, args);
		}
		// Returns null when neither language has the statement and no defaultStatement is given.
		return content == null && defaultStatement != null ? defaultStatement : content;
	}
	
	/**
	 * 根据给定的异常对象创建常用异常信息类
	 * @param cause 异常信息对象
	 * @return 异常信息类
	 */
	public static MessageException newMessageException(Throwable cause)
	{
		return new MessageException(cause);
	}
	
	/**
	 * 根据给定的name和args创建常用异常信息类
	 * @param name 异常名
	 * @param args 异常参数
	 * @return 异常信息类
	 */
	public static MessageException newMessageException(String name, Object args)
	{
		// The message is translated when the exception is created, using the calling thread's
		// current language.
		return new MessageException(getLanguageContent(name, args));
	}
	
	/**
	 * 根据给定的code、name和args创建常用异常信息类
	 * @param code 异常代码
	 * @param name 异常名
	 * @param args 异常参数
	 * @return 异常信息类
	 */
	public static MessageException newMessageException(int code, String name, Object args)
	{
		return new MessageException(code, getLanguageContent(name, args));
	}
	
	/**
	 * 根据给定的rs、code、name和args创建常用异常信息类
	 * @param rs   是否是服务层返回的异常信息对象
	 * @param code 异常代码
	 * @param name 异常名
	 * @param args 异常参数
	 * @return 异常信息类
	 */
	public static MessageException newMessageException(boolean rs, int code, String name, Object args)
	{
		return new MessageException(rs, code, getLanguageContent(name, args));
	}
	
	/**
	 * 根据给定的name、args和cause创建常用异常信息类
	 * @param name 异常名
	 * @param args 异常参数
	 * @param cause 异常对象
	 * @return 异常信息类
	 */
	public static MessageException newMessageException(String name, Object args, Throwable cause)
	{
		return new MessageException(getLanguageContent(name, args), cause);
	}
	
	/**
	 * 根据给定的code、name、args和cause创建常用异常信息类
	 * @param code 异常代码
	 * @param name 异常名
	 * @param args 异常参数
	 * @param cause 异常对象
	 * @return 异常信息类
	 */
	public static MessageException newMessageException(int code, String name, Object args, Throwable cause)
	{
		return new MessageException(code, getLanguageContent(name, args), cause);
	}
	
	/**
	 * 根据给定的rs、code、name、args、result和cause创建常用异常信息类
	 * @param rs   是否是服务层返回的异常信息对象
	 * @param code 异常代码
	 * @param name 异常名
	 * @param args 异常参数
	 * @param result 附带结果
	 * @param cause 异常对象
	 * @return 异常信息类
	 */
	public static MessageException newMessageException(boolean rs, int code, String name, Object args, Object result, Throwable cause)
	{
		return new MessageException(rs, code, getLanguageContent(name, args), result, cause);
	}
	
	/**
	 * 检测对象是否为null，若为null将抛出MessageException异常信息，异常信息模板为：CHECK_NULL。
	 * @param obj		被检测对象
	 * @param var	对象参数
	 */
	public static void checkNull(Object obj, String var)
	{
		if (obj == null)
			throw newMessageException(LanguageCode.CHECK_NULL.name(), var);
	}
	
	/**
	 * 检测对象是否为空，若为空将抛出MessageException异常信息，若参数为null，异常信息模板为：CHECK_NULL；若参数不为null，异常信息模板为：CHECK_EMPTY。
	 * @param obj		被检测对象
	 * @param var	对象参数
	 */
	public static void checkEmpty(Object obj, String var)
	{
		checkEmpty(obj, true, var);
	}
	
	/**
	 * 检测对象是否为空，若为空将抛出MessageException异常信息，异常信息模板见checkEmpty(Object obj,String var)的描述。
	 * @param obj		被检测对象
	 * @param trim	返回检测前是否先调用trim
	 * @param var	对象参数
	 */
	public static void checkEmpty(Object obj, boolean trim, String var)
	{
		if (RalvitiaUtils.isEmpty(obj, trim))
			throw newMessageException((obj == null ? LanguageCode.CHECK_NULL : LanguageCode.CHECK_EMPTY).name(), var);
	}
	
	/**
	 * 检测对象是否为空，若为空将抛出MessageException异常信息，异常信息模板见checkEmpty(Object obj,String var)的描述。
	 * 判空规则见TannuxUtils.isEmptyObject。
	 * 
	 * @param obj		被检测对象
	 * @param var	对象参数
	 */
	public static void checkEmptyObject(Object obj, String var)
	{
		checkEmptyObject(obj, true, false, var);
	}
	
	/**
	 * 检测对象是否为空，若为空将抛出MessageException异常信息，异常信息模板见checkEmpty(Object obj,String var)的描述。
	 * 判空规则见TannuxUtils.isEmptyObject。
	 * @param obj		被检测对象
	 * @param empty		检测对象是否为空
	 * @param ignoreBlankContent 检测对象为空包括空白无意义的字符
	 * @param var	对象参数
	 */
	public static void checkEmptyObject(Object obj, boolean empty, boolean ignoreBlankContent, String var)
	{
		if (RalvitiaUtils.isEmptyObject(obj, empty, ignoreBlankContent))
			throw newMessageException((obj == null ? LanguageCode.CHECK_NULL : LanguageCode.CHECK_EMPTY).name(), var);
	}
	
	/**
	 * 检测 bean 的 fields 属性是否为 null 或者空。
	 * fields 通过逗号分隔。
	 * 判空规则见TannuxUtils.isEmpty。
	 * 
	 * @param bean		被检测 bean
	 * @param fields	bean 属性
	 */
	public static void checkBeanFields(Object bean, String fields)
	{
		checkBeanFields(bean, fields, true, false, false);
	}
	
	/**
	 * 检测 bean 的 fields 属性是否为 null 或者空。
	 * fields 通过逗号分隔。
	 * 判空规则见TannuxUtils.isEmpty。
	 * @param bean		被检测 bean
	 * @param fields	bean 属性
	 * @param trim		如果属性为null，是否豁免检测
	 */
	public static void checkBeanFields(Object bean, String fields, boolean trim)
	{
		// The third argument is passed on as ignoreCheckNull, and trimming is always on here.
		checkBeanFields(bean, fields, true, false, trim);
	}
	
	/**
	 * 检测 bean 的 fields 属性是否为 null 或者空。
	 * fields 通过逗号分隔。
	 * 判空规则见TannuxUtils.isEmpty。
	 * @param bean		被检测 bean
	 * @param fields	bean 属性
	 * @param trim		检测前是否先调用trim
	 * @param nullOnly	检测参数是否为null
	 * @param ignoreCheckNull 如果属性为空，是否豁免检测
	 */
	public static void checkBeanFields(Object bean, String fields, boolean trim, boolean nullOnly, boolean ignoreCheckNull)
	{
		// Blank fields return before the bean is looked at, so a null bean passes when there is
		// nothing to check.
		if (RalvitiaUtils.isEmpty(fields))
			return;
		if (bean == null)
			throw newMessageException(LanguageCode.CHECK_NULL.name(),	LanguageCode.BEAN.var());
		if (!BMProxy.isSupportBean(bean))
			throw newMessageException(LanguageCode.PARAM_WRONG.name(),	LanguageCode.BEAN.var());
		
		BMProxy inner = BMProxy.getInstance(bean);
		// Entries between commas are trimmed and blank ones skipped: "name, ,code" checks only
		// name and code.
		String[] fieldsArray = fields.split("[,]");
		// 遍历属性进行检测
		for (int i = 0; i < fieldsArray.length; i++)
		{
			String field = fieldsArray[i].trim();
			if (field.length() == 0)
				continue;
			
			Object value = inner.get(field);
			// 如果判空，对象为null抛出异常
			if (nullOnly)
			{
				if (value == null)
					throw newMessageException(LanguageCode.CHECK_NULL.name(), getPropertyLangName(bean.getClass(), field));
				else
					continue;
			}
			
			// 豁免null时只检测非null的空值，否则null和空值都抛出异常
			if ((ignoreCheckNull && value != null && RalvitiaUtils.isEmpty(value, trim)) || (!ignoreCheckNull && RalvitiaUtils.isEmpty(value, trim)))
				throw newMessageException(LanguageCode.CHECK_EMPTY.name(), getPropertyLangName(bean.getClass(), field));
		}
	}
	
	/**
	 * 检测列表中各 bean 的 fields 属性是否为 null 或者空。
	 * fields 通过逗号分隔。
	 * 判空规则见TannuxUtils.isEmpty。
	 * 
	 * @param arrayBean		被检测数组
	 * @param fields	bean 属性
	 */
	public static void checkBeanFields(List<?> arrayBean, String fields)
	{
		checkBeanFields(arrayBean, fields, true, false, false);
	}
	
	/**
	 * 检测列表中各 bean 的 fields 属性是否为 null 或者空。
	 * fields 通过逗号分隔。
	 * 判空规则见TannuxUtils.isEmpty。
	 * @param beans		被检测 beans
	 * @param fields	bean 属性
	 * @param trim		如果属性为null，是否豁免检测
	 */
	public static void checkBeanFields(List<?> beans, String fields, boolean trim)
	{
		// The third argument is passed on as ignoreCheckNull, and trimming is always on here.
		checkBeanFields(beans, fields, true, false, trim);
	}
	
	/**
	 * 检测列表中各 bean 的 fields 属性是否为 null 或者空。
	 * fields 通过逗号分隔。
	 * 判空规则见TannuxUtils.isEmpty。
	 * @param beans		被检测 bean
	 * @param fields	bean 属性
	 * @param trim		检测前是否先调用trim
	 * @param nullOnly	检测参数是否为null
	 * @param ignoreCheckNull 如果属性为空，是否豁免检测
	 */
	public static void checkBeanFields(List<?> beans, String fields, boolean trim, boolean nullOnly, boolean ignoreCheckNull)
	{
		// An empty list passes. A null element fails with CHECK_NULL in the single-bean check,
		// provided fields is not blank.
		if (RalvitiaUtils.isEmpty(beans))
			return;
		Iterator<?> iterator = beans.iterator();
		Object bean = null;
		while (iterator.hasNext())
		{
			bean = iterator.next();
			checkBeanFields(bean, fields, trim, nullOnly, ignoreCheckNull);
		}
	}
	
	/**
	 * 检测列表中各 bean 的 fields 属性是否为空以及组合值是否重复。
	 * fields 通过逗号分隔，多个属性将合并成一个
	 * 
	 * @param beans		被检测 bean
	 * @param fields	bean 属性
	 */
	public static void checkBeanRepeated(List<?> beans, String fields)
	{
		checkBeanRepeated(beans, fields, true, false);
	}
	
	/**
	 * 检测 bean 的 field 组合元素属性（fiellds）组成元素是否不重复，其中每个属性通过逗号分隔。
	 * @param beans		被检测数组
	 * @param fields	bean 属性
	 * @param trim		是否对元素进行去空
	 */
	public static void checkBeanRepeated(List<?> beans, String fields, boolean trim)
	{
		checkBeanRepeated(beans, fields, trim, false);
	}
	
	/**
	 *	检测 bean 的 field 组合元素属性（fiellds）组成元素是否不重复，其中每个属性通过逗号分隔。
	 * @param beans		被检测数组
	 * @param fields	bean 属性
	 * @param trim		是否对元素进行去空
	 * @param ignoreBlankContent 如果属性为空，是否豁免检测
	 */
	public static void checkBeanRepeated(List<?> beans, String fields, boolean trim, boolean ignoreBlankContent)
	{
		if (RalvitiaUtils.isEmpty(beans))
			return;
		// 切分属性
		String[] fieldsArray = fields.split("[,]");
		// bean包装器
		BMProxy inner = null;
		// 重复验证集合
		Set<String> repeatedSet = new HashSet<String>();
		// 属性内容缓存
		StringBuilder fieldsStringBuilder = new StringBuilder();
		// 属性内容
		String fieldValues = null;
		for (Object bean : beans)
		{
			// One proxy is reused for every bean by swapping its inner object rather than creating
			// one per bean.
			if (inner == null)
				inner = BMProxy.getInstance(bean);
			else
				inner.replaceInnerObject(bean);
			// The builder is cleared so each bean's key holds only its own values.
			fieldsStringBuilder.delete(0, fieldsStringBuilder.length());
			boolean filled = false;
			// 遍历bean的属性
			for (int i = 0; i < fieldsArray.length; i++)
			{
				// 获取属性
				String field = fieldsArray[i].trim();
				if (field.length() == 0)
					continue;
				// 获取属性对应的对象
				Object value = inner.get(field);
				// 判空检测
				if (!ignoreBlankContent && RalvitiaUtils.isEmpty(value))
					throw newMessageException(LanguageCode.CHECK_EMPTY.name(), getPropertyLangName(bean.getClass(), field));
				// Values are joined with commas: fields "code,type" with values "A1" and "2" give
				// the key "A1,2". A null or blank value still takes its place, so ("A1", blank)
				// gives "A1," and (blank, "A1") gives ",A1". A bean whose values are all blank is
				// never compared.
				if (i > 0)
					fieldsStringBuilder.append(",");
				if (value == null)
					continue;
				fieldValues = StringUtils.toString(value, trim);
				if (fieldValues.length() == 0)
					continue;
				fieldsStringBuilder.append(fieldValues);
				filled = true;
			}
			fieldValues = fieldsStringBuilder.toString();
			if (filled)
			{
				// 重复性检测
				if (repeatedSet.contains(fieldValues))
					throw newMessageException(LanguageCode.REPEATED.name(), fieldValues);
				else
					repeatedSet.add(fieldValues);
			}
		}
	}
	
	/**
	 * 获取类属性对应的语言内容。该方法技术实现是：首先获取类的简单名：className，然后拼接属性名：field，例如，TFObject的name属性为：TFObject.name，然后拿这个字符串作为键去当前语言翻译器去语句内容，若不存在，认为原样返回field。
	 * @param clazz 获取信息类
	 * @param field 对应字段
	 * @return 对应字段语句内容
	 */
	public static String getPropertyLangName(Class<?> clazz, String field)
	{
		// The field is trimmed first, so the lookup key and the fallback carry no spaces.
		field = field.trim();
		// The key is the class simple name plus the field, e.g. "TFObject.name". The field itself
		// is returned when neither the current nor the default language has it.
		String content = getLanguageContent(clazz.getSimpleName() + "." + field, null);
		return content == null ? field : content;
	}
}
