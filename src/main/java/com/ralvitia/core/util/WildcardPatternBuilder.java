/*
 * Converts ANT-style wildcard rules into one compiled regex. build() passes each rule to add(),
 * which turns it into a regex fragment kept in ptns, and getPattern() joins the fragments as
 * alternatives. A single star becomes [^/]*, a double star becomes .*, and literal text is quoted.
 * The rules set drops empty and repeated rules before conversion.
 */
package com.ralvitia.core.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**ANT style wildcard匹配模式生成类。
 * 多条规则合并为一个以“|”连接的正则表达式。
 */
public class WildcardPatternBuilder {
    private static Pattern starPtn = Pattern.compile("\\*");
    /**
     * Rules already converted, so a repeated rule adds no second fragment.
     */
    private Set<String> rules = new HashSet<String>();
    /**
     * Regex fragments, kept in the order their rules were first added.
     */
    private List<String> ptns = new ArrayList<String>();

    private void add(String name) {
        if (RalvitiaUtils.isEmpty(name) || !this.rules.add(name)) {
            return;
        }
        // With limit -1 the trailing empty pieces stay, so "a*" gives ["a",""] and "**" gives
        // ["","",""]; an empty piece marks a star beside another star or at an end.
        String[] names = starPtn.split(name, -1);
        if (names.length > 1) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < names.length - 1; i++) {
                if ("".equals(names[i])) {
                    if ("".equals(names[i + 1])) {
                        i += 1;
                        buf.append(".*");
                    } else {
                        buf.append("[^/]*");
                    }
                } else {
                    buf.append(Pattern.quote(names[i]));
                    // A non-empty neighbour means a single star between text: "a*b" yields
                    // \Qa\E[^/]*\Qb\E.
                    if (!"".equals(names[i + 1])) {
                        buf.append("[^/]*");
                    } else if (i + 2 < names.length) {
                        i += 1;
                        buf.append(".*");
                    }
                }
            }
            // An empty last piece means the rule ends in a star, so "a*" yields \Qa\E[^/]*.
            if ("".equals(names[names.length - 1])) {
                buf.append("[^/]*");
            } else {
                buf.append(Pattern.quote(names[names.length - 1]));
            }
            ptns.add(buf.toString());
        } else {
            // A rule with no star matches only its literal text.
            ptns.add(Pattern.quote(names[0]));
        }
    }

    public Pattern getPattern() {
        StringBuilder buf = new StringBuilder();
        int l = ptns.size();
        if (l > 0) {
            buf.append("(").append(ptns.get(0)).append(")");
        }
        for (int i = 1; i < l; i++) {
            buf.append("|").append("(").append(ptns.get(i)).append(")");
        }
        return Pattern.compile(buf.toString());
    }

    public static Pattern build(String[] rules) {
        if (rules != null && rules.length != 0) {
            WildcardPatternBuilder bld = new WildcardPatternBuilder();
            for (int i = 0; i < rules.length; i++) {
                bld.add(rules[i]);
            }
            return bld.getPattern();
        }
        // A null or empty array returns null, not a pattern.
        return null;
    }
}
