/*
 * Tests small, independent utilities. Foreachor is checked for paged loading and fixed-size
 * batching, and Counter for adds from several threads. DefaultComparator ordering, ArrayIterator
 * bounds, SingleManager's per-class instances and WildcardPatternBuilder's combined regex are
 * covered too. The rest check XMLUtils placeholder evaluation, the read-only SecurityEntryIterator
 * and TimeUnit's mapping to Calendar fields.
 */
package com.ralvitia.core.util;

import com.ralvitia.core.exception.CoreException;
import com.ralvitia.core.exception.SecurityException;
import com.ralvitia.core.lang.TimeUnit;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

/** Small general utilities. */
public class UtilTest {

    @Test
    public void loaderPagesUntilNoneAreLeft() {
        final List<List<Integer>> pages = Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5));
        final List<String> seen = new ArrayList<>();
        Foreachor.each(new Foreachor.LoaderEachor<Integer>() {
            // Called with page 0, 1, 2 and so on until it returns null. The three lists give five
            // elements, then page 3 ends the walk.
            public Collection<Integer> load(int page) {
                return page < pages.size() ? pages.get(page) : null;
            }

            public Foreachor.Status at(int index, Foreachor.Position pos, int count, Integer e) {
                seen.add(index + ":" + e + ":" + pos);
                // IGNORE does not stop the walk, but the index does not advance past the ignored
                // element: 3 gets index 1 again, as the expected trace shows.
                return e == 2 ? Foreachor.Status.IGNORE : Foreachor.Status.CONTINUE;
            }
        });
        // Positions are per page: the first of a two-element page is START, the last END, and the
        // lone element of the last page ONLYONE.
        assertEquals("[0:1:START, 1:2:END, 1:3:START, 2:4:END, 3:5:ONLYONE]", seen.toString());
    }

    @Test
    public void batchesReuseOneTypedBuffer() {
        final List<String> batches = new ArrayList<>();
        Foreachor.Batcher<Number> batcher = new Foreachor.Batcher<Number>() {
            // count tells how many leading slots of the reused array belong to this batch.
            public boolean at(int batchIndex, Number[] array, int count) {
                batches.add(batchIndex + ":" + Arrays.asList(array).subList(0, count));
                return true;
            }
        };
        // mixed element classes: the buffer takes their common class
        Foreachor.batch(Arrays.<Number>asList(1, 2L, 3.0), 2, batcher);
        Foreachor.batch(new Number[] {4, 5}, 1, batcher);
        // The batch index restarts at 0 for each call. Size 2 splits three elements into 2 and 1,
        // and size 1 makes one batch per element.
        assertEquals("[0:[1, 2], 1:[3.0], 0:[4], 1:[5]]", batches.toString());
        try {
            // A batch size of 0 is rejected with CoreException.
            Foreachor.batch(new Integer[] {1}, 0, batcher);
            fail();
        } catch (CoreException expected) {
        }
    }

    @Test
    public void sharedCounterCountsEveryAdd() throws Exception {
        // Created with 10 and true. Four threads add 10000 times each, and the count must reach 10
        // + 40000 = 40010, so no add may be lost.
        final Counter counter = new Counter(10, true);
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 10000; i++) {
                    counter.addCount();
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(40010, counter.getCount());
    }

    /**
     * Wraps text in an object that is not Comparable, so only its toString is there to compare.
     */
    static Object text(final String s) {
        return new Object() {
            public String toString() {
                return s;
            }
        };
    }

    @Test
    public void defaultComparatorPutsNullFirstAndCollatesText() {
        // null sorts before any value and equals null. Numbers compare by value, so 2 comes before
        // 10.
        assertTrue(DefaultComparator.defaultCompare(null, "x") < 0);
        assertEquals(0, DefaultComparator.defaultCompare(null, null));
        assertTrue(new DefaultComparator<Object>().compare(2, 10) < 0);
        // objects that are not Comparable go by pinyin: a (阿) before ci (次), whose code point is lower
        assertTrue(DefaultComparator.defaultCompare(text("阿"), text("次")) < 0);
    }

    @Test
    public void arrayIteratorThrowsPastTheEnd() {
        // next walks the array in order, and past the end it throws CoreException. A null array
        // gives an empty iterator.
        ArrayIterator<String> it = new ArrayIterator<>(new String[] {"a", "b"});
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
        try {
            it.next();
            fail();
        } catch (CoreException expected) {
        }
        assertFalse(new ArrayIterator<String>(null).hasNext());
    }

    /**
     * The private constructor must still be reached by SingleManager.
     */
    static class Single {
        private Single() {
        }
    }

    @Test
    public void singleManagerKeepsOneInstancePerClass() {
        Single s = SingleManager.getInstance(Single.class);
        assertSame(s, SingleManager.getInstance(Single.class));
        // removeInstance returns the held instance and forgets it, so the next getInstance builds
        // a new one.
        assertSame(s, SingleManager.removeInstance(Single.class));
        assertNotSame(s, SingleManager.getInstance(Single.class));
        // The parameter types and arguments select the StringBuilder(String) constructor.
        StringBuilder sb = SingleManager.getInstance(StringBuilder.class, new Class<?>[] {String.class}, new Object[] {"x"});
        assertEquals("x", sb.toString());
    }

    @Test
    public void wildcardsBecomeOneRegex() {
        // The duplicate *.txt is accepted, and every pattern must match the whole path. A single *
        // does not cross "/", so d/a.txt fails, and a.txt.bak fails because the match must reach
        // the end.
        Pattern p = WildcardPatternBuilder.build(new String[] {"*.txt", "img/*", "*.txt"});
        assertTrue(p.matcher("a.txt").matches());
        assertTrue(p.matcher("img/x.png").matches());
        assertFalse(p.matcher("d/a.txt").matches());
        assertFalse(p.matcher("a.txt.bak").matches());
        // No patterns give null rather than a pattern.
        assertNull(WildcardPatternBuilder.build(new String[0]));
        // ** may span several directories, while * stays within one.
        Pattern inner = WildcardPatternBuilder.build(new String[] {"img/*.png", "a/**/b"});
        assertTrue(inner.matcher("img/logo.png").matches());
        assertFalse(inner.matcher("img/x/logo.png").matches());
        assertTrue(inner.matcher("a/x/y/b").matches());
    }

    public static class Site {
        public String getHost() {
            return "example.test";
        }
    }

    @Test
    public void xmlValuesEvaluatePlaceholders() throws Exception {
        // The href value has spaces around it, and ${user.name} is a dotted placeholder.
        String xml = "<r><link href=' http://${host}/a '/><name value=''>${user.name}</name></r>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element link = (Element) doc.getElementsByTagName("link").item(0);
        // With true, placeholders are evaluated against the bean, ${host} through getHost, and the
        // spaces are trimmed.
        assertEquals("http://example.test/a", XMLUtils.getAttribute(link, "href", true, new Site()));
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Li");
        Map<String, Object> bean = new HashMap<>();
        bean.put("user", user);
        Element name = (Element) doc.getElementsByTagName("name").item(0);
        // The dotted placeholder walks nested maps: user, then its name.
        assertEquals("Li", XMLUtils.getElementValue(name, true, bean));
    }

    @Test
    public void securityEntryIteratorIsReadOnly() {
        Map<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        // Reads pass through the wrapper. setValue and remove throw SecurityException, so the map
        // keeps a=1.
        SecurityEntryIterator<String, Integer> it = new SecurityEntryIterator<>(map.entrySet().iterator());
        Map.Entry<String, Integer> e = it.next();
        assertEquals("a=1", e.getKey() + "=" + e.getValue());
        try {
            e.setValue(2);
            fail();
        } catch (SecurityException expected) {
        }
        try {
            it.remove();
            fail();
        } catch (SecurityException expected) {
        }
        assertEquals(Integer.valueOf(1), map.get("a"));
    }

    @Test
    public void timeUnitMapsCalendarFields() {
        // TimeUnit maps both ways to Calendar field numbers, and a number matching no unit throws
        // CoreException.
        assertEquals(TimeUnit.MINUTE, TimeUnit.valueOf(Calendar.MINUTE));
        assertEquals(Calendar.DATE, TimeUnit.DAY.value());
        try {
            TimeUnit.valueOf(-1);
            fail();
        } catch (CoreException expected) {
        }
    }
}
