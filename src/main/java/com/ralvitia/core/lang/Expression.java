package com.ralvitia.core.lang;

import com.ralvitia.core.bean.BMProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with ${name} placeholders, made by StringUtils.parseExpression. link(context) gives an
 * expression bound to a context whose toString() is the text with every placeholder replaced by
 * the context's value under that name, read through BMProxy: a Map's or a Cache's value for the
 * key, or a bean's property. A dotted name not found as a whole is followed step by step
 * ("user.name"). Without a value the placeholder stays as written.
 */
public class Expression {

    /** Literal texts at even positions, placeholder names at odd positions. */
    private final List<String> parts;
    private final Object context;

    Expression(String text) {
        this(parse(text), null);
    }

    private Expression(List<String> parts, Object context) {
        this.parts = parts;
        this.context = context;
    }

    private static List<String> parse(String text) {
        List<String> parts = new ArrayList<String>();
        StringBuilder literal = new StringBuilder();
        int pos = 0;
        while (text != null && pos < text.length()) {
            int start = text.indexOf("${", pos);
            int end = start < 0 ? -1 : text.indexOf('}', start + 2);
            if (end < 0) {
                literal.append(text, pos, text.length());
                break;
            }
            literal.append(text, pos, start);
            parts.add(literal.toString());
            parts.add(text.substring(start + 2, end).trim());
            literal.setLength(0);
            pos = end + 1;
        }
        parts.add(literal.toString());
        return parts;
    }

    public Expression link(Object context) {
        return new Expression(parts, context);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(parts.get(0));
        for (int i = 1; i < parts.size(); i += 2) {
            String name = parts.get(i);
            Object value = lookup(context, name);
            if (value != null) {
                sb.append(Conver.to(value, String.class));
            } else {
                sb.append("${").append(name).append('}');
            }
            sb.append(parts.get(i + 1));
        }
        return sb.toString();
    }

    private static Object lookup(Object context, String name) {
        if (context == null) {
            return null;
        }
        Object value = BMProxy.getInstance(context).get(name, false);
        int dot = name.indexOf('.');
        if (value == null && dot > 0) {
            value = lookup(lookup(context, name.substring(0, dot)), name.substring(dot + 1));
        }
        return value;
    }
}
