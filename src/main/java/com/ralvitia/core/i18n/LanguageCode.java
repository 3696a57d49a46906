/*
 * Lists message keys. var() wraps a key's name as a placeholder, so CHECK_NULL becomes
 * "${CHECK_NULL}".
 */
package com.ralvitia.core.i18n;

public enum LanguageCode {
	
	CHECK_NULL, CHECK_EMPTY, PARAM_WRONG, DATA_WRONG, IS_EXIST, NOT_EXIST, PARENT_NOT_EXIST, REPEATED, INVALID, PATH_WRONG, PAGE_NOT_EXIST_OR_NOT_AUTH, NOT_LOGIN, NON_MENU, RS_ERROR,
	AUTH_WRONG, LOGIN_FAILED, PAGENUM, PAGESIZE, DATA, RECORD, BEAN, 
	HOME, MENU, CAPTCHA, USER_DOMAIN;

	public String var() {
		return "${" + this.name() + "}";
	}
	
}
