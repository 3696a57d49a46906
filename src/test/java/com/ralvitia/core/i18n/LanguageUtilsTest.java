/*
 * Tests how LanguageUtils translates statements with ${} placeholders, filling them from a plain
 * value, "k=v" text, JSON, a Map or a bean. The language is kept per thread, and a key missing
 * from it falls back to the default language. Other tests cover a PropertiesLanguageLibrary, the
 * check* helpers that throw a MessageException carrying the translated statement, and the
 * ExceptionUtils helpers that find the user-visible message inside wrapped or multiple exceptions.
 * A test may set the current thread's language, so reset() clears it after each one.
 */
package com.ralvitia.core.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ralvitia.core.exception.HttpException;
import com.ralvitia.core.exception.MessageException;
import com.ralvitia.core.exception.MultipleException;
import com.ralvitia.core.i18n.support.PropertiesLanguageLibrary;
import com.ralvitia.core.util.ExceptionUtils;
import com.ralvitia.core.util.RalvitiaUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

public class LanguageUtilsTest {

	/**
	 * Bean read through its getters. getName always answers "Ann" whatever the code, which is why
	 * GREETING below shows Ann and not the code "c".
	 */
	public static class Item {
		private String code;
		private int count;

		public Item(String code, int count) {
			this.code = code;
			this.count = count;
		}

		public String getCode() { return code; }
		public String getName() { return "Ann"; }
		public int getCount() { return count; }
	}

	/**
	 * translatesPerThread sets EN on the test thread. Without this removal, later tests that
	 * expect the default-language statements would still see EN on that thread.
	 */
	@After
	public void reset() {
		LanguageUtils.removeLanguage();
	}

	/**
	 * Returns the message of the MessageException the check throws. A check that returns normally
	 * fails the test, and any other exception type propagates. The return after fail() only
	 * satisfies the compiler, since fail() throws.
	 */
	private static String message(Runnable check) {
		try {
			check.run();
		} catch (MessageException e) {
			return e.getMessage();
		}
		fail();
		return null;
	}

	/** The core's statements with ${} from a plain value, "k=v" text, JSON, a Map or a bean; a per-thread language. */
	@Test
	public void translatesPerThread() throws Exception {
		// The (Object) cast selects the one-value form. "name" fills ${value} of CHECK_NULL, the
		// same placeholder the EN file shows.
		assertEquals("name不能为null", LanguageUtils.getLanguageContent("CHECK_NULL", (Object) "name"));
		// In "k=v" text, value=code sets ${value} to "code", while x=1 does not show in the
		// result.
		assertEquals("code重复", LanguageUtils.getLanguageContent("REPEATED", (Object) "value=code;x=1"));
		// a whole JSON number stays whole
		assertEquals("3参数错误", LanguageUtils.getLanguageContent("PARAM_WRONG", (Object) "{\"value\":3}"));
		// An unknown key gives the supplied default text "none".
		assertEquals("none", LanguageUtils.getLanguageContent("NO_SUCH", "none", null));

		// EN is added from the classpath file first, then set for the current thread only.
		LanguageUtils.addLanguageProperties(Language.EN, "classpath:i18n/EN.properties");
		LanguageUtils.setLanguage(Language.EN);
		Map<String, Object> args = new HashMap<>();
		args.put("name", "Bo");
		args.put("count", 2);
		// The Map fills the placeholders by key: name=Bo and count=2.
		assertEquals("Hello Bo, 2 new", LanguageUtils.getLanguageContent("GREETING", args));
		// A bean fills them like the Map, through its getters: getName gives Ann and getCount
		// gives 3.
		assertEquals("Hello Ann, 3 new", LanguageUtils.getLanguageContent("GREETING", new Item("c", 3)));
		// EN has no REPEATED: the default language answers
		assertEquals("x重复", LanguageUtils.getLanguageContent("REPEATED", (Object) "x"));

		// A fresh thread reads its own language: while this thread holds EN, the other sees the
		// default ZHC. join() makes its value visible before the assertion.
		AtomicReference<Language> other = new AtomicReference<>();
		Thread t = new Thread(() -> other.set(LanguageUtils.getLanguage()));
		t.start();
		t.join();
		assertEquals(Language.EN, LanguageUtils.getLanguage());
		assertEquals(Language.ZHC, other.get());
	}

	/** A library built from properties files named after their language; a lookup without auto-create adds none. */
	@Test
	public void propertiesLibrary() {
		// The library takes the language from the file name EN.properties, so EN is its only
		// supported language.
		LanguageLibrary library = new PropertiesLanguageLibrary(new String[] { "classpath:i18n/EN.properties" });
		assertEquals(Collections.singleton(Language.EN), library.getSupportLanguages());
		assertEquals("a must not be null", library.getLanguageTranslator(Language.EN).parseStatement("CHECK_NULL", "a"));
		// With false, no translator is created for ZHC. The answer is null, and the supported set
		// stays unchanged.
		assertNull(library.getLanguageTranslator(Language.ZHC, false));
		assertEquals(Collections.singleton(Language.EN), library.getSupportLanguages());
	}

	/** The check* failures carry the translated statement, ${BEAN} from the dictionary. */
	@Test
	public void checksGiveTranslatedMessages() {
		assertEquals("name不能为null", message(() -> LanguageUtils.checkNull(null, "name")));
		// Blank text counts as empty for checkEmpty.
		assertEquals("name不能为空", message(() -> LanguageUtils.checkEmpty("  ", "name")));
		assertEquals("对象不能为null", message(() -> LanguageUtils.checkBeanFields((Object) null, "code")));
		// Fields are named in comma-separated text with spaces. name has a value (Ann from
		// getName), code is empty, so the check fails on code.
		assertEquals("code不能为空", message(() -> LanguageUtils.checkBeanFields(new Item("", 1), "name, code")));
		// Repeats are judged on the code and count pair. The first and third items both give A1,1,
		// which the message shows joined by a comma; A1,2 differs in count.
		assertEquals("A1,1重复", message(() -> LanguageUtils.checkBeanRepeated(
				Arrays.asList(new Item("A1", 1), new Item("A1", 2), new Item("A1", 1)), "code,count")));
		// A collection is accepted too; its only item has a code, so nothing is thrown.
		LanguageUtils.checkBeanFields(Collections.singletonList(new Item("A", 1)), "code");
	}

	/** The user sees the MessageException at the root of a chain (of several, the first that holds one), else the RS_ERROR statement. */
	@Test
	public void exceptionHelpers() {
		MessageException me = LanguageUtils.newMessageException("CHECK_EMPTY", "id");
		// Wrapping in an HttpException with its own message "outer" does not hide the
		// MessageException at the root.
		RuntimeException wrapped = RalvitiaUtils.transException(me, HttpException.class, "outer");
		assertEquals("id不能为空", ExceptionUtils.getUserVisibleMessage(wrapped));
		// Of several causes, the first that holds a MessageException is chosen; the
		// IllegalStateException before it holds none.
		assertSame(me, ExceptionUtils.findMessageException(new MultipleException(Arrays.asList(new IllegalStateException(), wrapped))));
		assertEquals("id不能为空", ExceptionUtils.getUserVisibleMessage(new MultipleException(Arrays.asList(new IllegalStateException(), wrapped))));
		// With no MessageException anywhere, the RS_ERROR statement is shown instead of the
		// internal text.
		assertEquals("系统繁忙，请稍后再试", ExceptionUtils.getUserVisibleMessage(new IllegalStateException("internal")));

		IOException io = new IOException("disk");
		// getRealThrowable unwraps back to the IOException, and getRealMessage gives the root's
		// "disk" rather than the wrapper's message.
		assertSame(io, ExceptionUtils.getRealThrowable(RalvitiaUtils.transException(io, HttpException.class)));
		assertEquals("disk", ExceptionUtils.getRealMessage(new RuntimeException(io)));
	}
}
