/*
 * Tests core utility rules. It covers what RalvitiaUtils counts as empty and how defaultValue
 * picks its result, when transException wraps and how the wrapper reports what it wraps, and what
 * Conver converts or maps onto a class. It also checks how parsed ${} expressions are filled from
 * a Map or a Cache, and that reversalVertical maps keys so their sorted order is reversed.
 */
package com.ralvitia.core.lang;

import com.ralvitia.core.cache.Cache;
import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.exception.CacheException;
import com.ralvitia.core.exception.CoreException;
import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.exception.RalvitiaException;
import com.ralvitia.core.util.RalvitiaUtils;
import org.junit.Test;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.*;

/** The rules the cache jobs rest on: empty tests, exception translation, conversion, expressions, reversed keys. */
public class LangTest {

    @Test
    public void emptyRules() {
        // Plain isEmpty counts only zero-length text as empty; with true it also counts blank
        // text. Empty arrays and maps are empty, but the number 0 is not.
        assertTrue(RalvitiaUtils.isEmpty(""));
        assertFalse(RalvitiaUtils.isEmpty(" "));
        assertTrue(RalvitiaUtils.isEmpty(" ", true));
        assertTrue(RalvitiaUtils.isEmpty(new String[0]));
        assertTrue(RalvitiaUtils.isEmpty(new HashMap<>()));
        assertFalse(RalvitiaUtils.isEmpty(0));
        // a cache is a plain object here, even when it holds nothing
        assertFalse(RalvitiaUtils.isEmpty(new HashMapCache<>(String.class, String.class)));
        // Here the second flag alone decides: with false a single space is not empty, with true it
        // is.
        assertFalse(RalvitiaUtils.isEmptyObject(" ", false, true));
        assertTrue(RalvitiaUtils.isEmptyObject(" ", true, true));
        // The middle argument changes the outcome for zero. With 1L, the zero Integer gives way to
        // the default 32; with 0L, the zero Long is returned as it is.
        assertEquals(Integer.valueOf(32), RalvitiaUtils.defaultValue(Integer.valueOf(0), 1L, Integer.valueOf(32)));
        assertEquals(Long.valueOf(0), RalvitiaUtils.defaultValue(Long.valueOf(0), 0L, Long.valueOf(9)));
    }

    @Test
    public void transExceptionWrapsOnlyWhenNeeded() {
        CacheException ce = new CacheException("x");
        // An exception already accepted as the target type comes back unwrapped.
        assertSame(ce, RalvitiaUtils.transException(ce, RalvitiaException.class));
        IOException io = new IOException("disk");
        // The IOException is wrapped in a new CacheException that keeps it as the original
        // throwable. An unwrapped exception reports itself as its original.
        CacheException wrapped = RalvitiaUtils.transException(io, CacheException.class);
        assertSame(io, wrapped.getOriginalThrowable());
        assertSame(ce, ce.getOriginalThrowable());
        // The given message becomes the wrapper's message, and getFullMessage adds the wrapped
        // exception on a tab-indented Throwable line.
        HttpException withMessage = RalvitiaUtils.transException(ce, HttpException.class, "GET /a");
        assertEquals("GET /a", withMessage.getMessage());
        assertEquals("com.ralvitia.core.exception.HttpException: GET /a\n\tThrowable: com.ralvitia.core.exception.CacheException: x",
                withMessage.getFullMessage());
        // A null throwable still yields a wrapper, one with no cause.
        assertNull(RalvitiaUtils.transException(null, HttpException.class).getCause());
    }

    enum Color { RED, GREEN }

    public static class Point {
        public int x;
        public String label;
    }

    @Test
    public void conversions() {
        // Text is trimmed before parsing, a Long narrows to int, and an enum goes to and from its
        // name. Blank text becomes null rather than failing.
        assertEquals(Long.valueOf(42), Conver.to(" 42 ", Long.class));
        assertEquals(Integer.valueOf(7), Conver.to(7L, int.class));
        assertEquals("GREEN", Conver.to(Color.GREEN, String.class));
        assertEquals(Color.RED, Conver.to("RED", Color.class));
        assertEquals(Boolean.TRUE, Conver.to("true", Boolean.class));
        assertNull(Conver.to(" ", Integer.class));
        // Arrays convert element by element, and toSet holds the same elements.
        String[] names = Conver.to(Color.values(), String.class);
        assertEquals(Arrays.asList("RED", "GREEN"), Arrays.asList(names));
        assertEquals(new LinkedHashSet<>(Arrays.asList("RED", "GREEN")), ArrayUtils.toSet(names));
        try {
            // Text that is not a whole number throws CoreException.
            Conver.to("4x", Integer.class);
            fail();
        } catch (CoreException expected) {
        }
        Map<String, Object> map = new HashMap<>();
        map.put("x", 3);
        map.put("label", "p");
        // mapping fills the public fields x and label from the same-named keys. From text it
        // parses into the target type, as with 1.5.
        Point p = Conver.mapping(Point.class, map);
        assertEquals(3, p.x);
        assertEquals("p", p.label);
        assertEquals(Double.valueOf(1.5), Conver.mapping(Double.class, "1.5"));
    }

    @Test
    public void expressionsFillPlaceholdersFromMapOrCache() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "Bob");
        // Parsed with false, a placeholder with no value stays in place; link(null) leaves every
        // placeholder.
        assertEquals("Hi Bob, ${missing}!", StringUtils.parseExpression("Hi ${name}, ${missing}!", false).link(map).toString());
        assertEquals("no ${name}", RalvitiaUtils.parseExpression("no ${name}").link(null).toString());
        Cache<String, String> dict = new HashMapCache<>(String.class, String.class);
        dict.set("USER", "用户");
        // A Cache fills placeholders like a Map, and the unclosed "${" at the end stays as plain
        // text.
        assertEquals("用户=1;x=${", StringUtils.parseExpression("${USER}=1;x=${", false).link(dict).toString());
    }

    @Test
    public void reversalVerticalReversesPlainAndCollatorOrder() {
        // keys none of which starts another: their order is fully reversed
        List<String> keys = new ArrayList<>(Arrays.asList("b", "ab", "A", "10", "9", "中", "a-b"));
        // Sorted and then reversed, keys holds the descending order that the mapped values must
        // turn into ascending order.
        Collections.sort(keys);
        Collections.reverse(keys);
        List<String> mapped = new ArrayList<>();
        for (String k : keys) {
            mapped.add(StringUtils.reversalVertical(k, true));
        }
        List<String> sorted = new ArrayList<>(mapped);
        Collections.sort(sorted);
        // Sorting the mapped values changes nothing only if the mapping reversed the order. The
        // same must hold under the Chinese collator.
        assertEquals(mapped, sorted);
        Collections.sort(sorted, Collator.getInstance(Locale.CHINA));
        assertEquals(mapped, sorted);
        // prefixes stay prefixes
        assertTrue(StringUtils.reversalVertical("abc", true).startsWith(StringUtils.reversalVertical("ab", true)));
        // For keys of equal length the order flips: ab sorts after aa, so its mapping sorts
        // before.
        assertTrue(StringUtils.reversalVertical("ab", true).compareTo(StringUtils.reversalVertical("aa", true)) < 0);
    }
}
