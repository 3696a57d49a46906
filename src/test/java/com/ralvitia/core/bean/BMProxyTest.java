/*
 * Exercises BMProxy over three kinds of target: a plain bean with a nested bean, a HashMapCache
 * and a HashMap. Reads and writes go by property name; string values are converted to the property
 * type, and dotted paths walk into nested objects. The entry iterator gives one entry per
 * property, and setting an entry's value writes it back to the bean.
 */
package com.ralvitia.core.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvitia.core.cache.support.HashMapCache;
import com.ralvitia.core.exception.BeanException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class BMProxyTest {

	public static class Address {
		private String city;

		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}

	public static class User {
		private String name;
		private int age;
		/**
		 * Created up front so the "address.city" path has an object to write into.
		 */
		private Address address = new Address();

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public Address getAddress() { return address; }
		public void setAddress(Address address) { this.address = address; }
	}

	/** Bean properties by name, converted on set, "a.b" paths, names in any case, entries that write through. */
	@Test
	public void beanProperties() {
		User user = new User();
		BMProxy<User> proxy = BMProxy.getInstance(user);
		// Upper-case "AGE" still finds the age property, and "42" is converted to an int.
		proxy.set("AGE", "42");
		proxy.set("address.city", "Rome");
		assertEquals(42, user.getAge());
		assertEquals("Rome", proxy.get("address.city"));
		// Reading an unknown name gives null, while writing it throws, as the end of this test
		// checks.
		assertNull(proxy.get("nothing"));

		Map<String, Object> seen = new TreeMap<>();
		Iterator<Map.Entry<String, Object>> entries = proxy.entryIterator();
		while (entries.hasNext()) {
			Map.Entry<String, Object> entry = entries.next();
			seen.put(entry.getKey(), entry.getValue());
			if (entry.getKey().equals("name")) {
				entry.setValue("Al");
			}
		}
		// The iterator must visit exactly as many properties as the proxy counts.
		assertEquals(proxy.getPorpertyCount(), seen.size());
		// A TreeMap sorts the keys, so the check does not depend on the order the iterator uses.
		assertEquals("[address, age, name]", seen.keySet().toString());
		assertEquals("Al", user.getName());
		assertTrue(BMProxy.isSupportBean(user));
		assertFalse(BMProxy.isSupportBean("text"));
		try {
			proxy.set("nothing", 1);
			fail();
		} catch (BeanException expected) {
		}
	}

	/** A cache and a map seen as beans. */
	@Test
	public void cacheAndMapAsBeans() {
		HashMapCache<String, Object> cache = new HashMapCache<>(String.class, Object.class);
		BMProxy<HashMapCache<String, Object>> proxy = BMProxy.getInstance(cache);
		// On a cache, each name is a key of the cache itself.
		proxy.set("n", 5);
		proxy.set("user", new User());
		// The path first reads the User stored under "user", then sets its name.
		proxy.set("user.name", "Bo");
		assertEquals(5, cache.get("n"));
		assertEquals("Bo", ((User) cache.get("user")).getName());
		assertEquals(Integer.valueOf(5), proxy.get("n", Integer.class, false));
		// Counts the two keys, n and user; the nested name does not add a third.
		assertEquals(2, proxy.getPorpertyCount());
		assertTrue(proxy.containsKey("n"));

		Map<String, Object> map = new HashMap<>();
		BMProxy.getInstance(map).set("k", "v");
		assertEquals("v", map.get("k"));
	}
}
