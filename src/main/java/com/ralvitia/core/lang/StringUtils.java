package com.ralvitia.core.lang;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public abstract class StringUtils {

    /**
     * The bytes of s in charset; UTF-8 when charset is null or empty. Null gives null.
     */
    public static byte[] getBytes(String s, String charset) {
        return s == null ? null : s.getBytes(charset(charset));
    }

    /**
     * The text of b in charset; UTF-8 when charset is null or empty. Null gives null.
     */
    public static String valueOf(byte[] b, String charset) {
        return b == null ? null : new String(b, charset(charset));
    }

    private static Charset charset(String charset) {
        return charset == null || charset.length() == 0 ? StandardCharsets.UTF_8 : Charset.forName(charset);
    }

    /**
     * Parses text holding ${name} placeholders; link(context) then fills them from a Map, a Cache
     * or a bean. Every caller passes false for flag, whose meaning no caller shows; it is unused.
     */
    public static Expression parseExpression(String text, boolean flag) {
        return new Expression(text);
    }

    /**
     * Maps key so that ascending order of the results is descending order of the keys, in plain
     * string order and in collator order alike: each character c becomes the four lowercase hex
     * digits of 0xFFFF - c, so different keys give different results. The result for a key's
     * prefix is a prefix of the key's result, so prefix searches still work, and a key sorts before
     * the longer keys it starts (the only caller passes true for keepPrefix, which is unused).
     */
    public static String reversalVertical(String key, boolean keepPrefix) {
        if (key == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(key.length() * 4);
        for (int i = 0; i < key.length(); i++) {
            String hex = Integer.toHexString(0xFFFF - key.charAt(i));
            for (int j = hex.length(); j < 4; j++) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * The text of o (see Conver.to), trimmed when trim is true; "" for null.
     */
    public static String toString(Object o, boolean trim) {
        String s = o == null ? "" : Conver.to(o, String.class);
        return trim ? s.trim() : s;
    }
}
