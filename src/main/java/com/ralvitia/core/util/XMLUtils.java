/*
 * Reads string values from DOM elements, optionally trimmed, and evaluates any value that contains
 * '$' as an expression bound to the given bean through RalvitiaUtils.
 */
package com.ralvitia.core.util;

import org.w3c.dom.Element;

/**XML相关实用方法
 */
public class XMLUtils {
    public static String getAttribute(Element elm, String name, boolean trim, Object bean) {
        String ret = elm.getAttribute(name);
        if (ret != null && trim) {
            ret = ret.trim();
        }
        // Only non-empty values holding '$' are parsed; DOM getAttribute returns an empty string
        // for a missing attribute, and that is returned as is.
        if (ret != null && ret.length() > 0 && ret.indexOf('$') > -1) {
            ret = RalvitiaUtils.parseExpression(ret).link(bean).toString();
        }
        return ret;
    }

    public static String getElementValue(Element elm, boolean trim, Object bean) {
        String ret = elm.getAttribute("value");
        if (ret != null && trim) {
            ret = ret.trim();
        }
        // Falls back to the element's text when the value attribute is absent or blank after
        // trimming, so <x>abc</x> gives "abc".
        if (ret == null || ret.length() == 0) {
            ret = elm.getTextContent();
            if (ret != null && trim) {
                ret = ret.trim();
            }
        }
        if (ret != null && ret.length() > 0 && ret.indexOf('$') > -1) {
            ret = RalvitiaUtils.parseExpression(ret).link(bean).toString();
        }
        return ret;
    }
}
