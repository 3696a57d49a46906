/*
 * Concrete library that starts empty, adding nothing to the base.
 */
package com.ralvitia.core.i18n.support;

public class DefaultEmptyLanguageLibaray extends AbstractLanguageLibrary {
}
