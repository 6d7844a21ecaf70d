/*
 * Checks StoreUtil's URL and text helpers against fixed inputs, with the emulator host started
 * first. Each assertion is a worked example of one rule.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.UTFDataFormatException;
import java.util.Calendar;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

public class ToolsTest {

	private static final String BASE = "http://a.com:8080/b/c.html";

	@Before
	public void started() throws Exception {
		Started.host();
	}

	@Test
	public void urlTools() {
		// Resolution against BASE works as follows. A bare name replaces c.html, "../" climbs from
		// /b/ to the root, and "./" stays in /b/. A leading "/" keeps the scheme, host and port.
		// "?" and "#" keep the whole path. "//" borrows only the scheme, and an absolute URL
		// passes through unchanged.
		assertEquals("http://a.com:8080/b/d.html", StoreUtil.resolveUrl(BASE, "d.html"));
		assertEquals("http://a.com:8080/x", StoreUtil.resolveUrl(BASE, "../x"));
		assertEquals("http://a.com:8080/b/y/z", StoreUtil.resolveUrl(BASE, "./y/z"));
		assertEquals("http://a.com:8080/y?q=1", StoreUtil.resolveUrl(BASE, "/y?q=1"));
		assertEquals("http://a.com:8080/b/c.html?q=2", StoreUtil.resolveUrl(BASE, "?q=2"));
		assertEquals("http://a.com:8080/b/c.html#top", StoreUtil.resolveUrl(BASE, "#top"));
		assertEquals("http://e.org/z", StoreUtil.resolveUrl(BASE, "//e.org/z"));
		assertEquals("https://f.net/", StoreUtil.resolveUrl(BASE, "https://f.net/"));

		Param param = new Param();
		param.name = "q";
		param.value = "a b\u00e9";
		// A space becomes +, and é becomes its UTF-8 bytes written in lower case as %c3%a9. Pairs
		// are joined by &.
		assertEquals("q=a+b%c3%a9&q=a+b%c3%a9", StoreUtil.buildQuery(new Param[] {param, param}));

		Config config = new Config();
		config.settings.hostList = "bad.com,evil.org";
		// The blocked list is comma-separated. A host followed by a port still matches, and so
		// does a blocked host that appears inside a proxy-style path.
		assertTrue(StoreUtil.isBlockedHost("bad.com/x", config));
		assertTrue(StoreUtil.isBlockedHost("bad.com:8080/x", config));
		assertTrue(StoreUtil.isBlockedHost("http://t.globe.com.ph/cgiproxy/nph-proxy.pl/010110/http/evil.org/p", config));
		assertFalse(StoreUtil.isBlockedHost("good.com/x", config));

		assertTrue(StoreUtil.isSpecialUrl("nemo://inbox"));
		assertTrue(StoreUtil.isSpecialUrl(StoreUtil.startPageUrl));
		assertFalse(StoreUtil.isSpecialUrl("http://a.com/"));
		assertTrue(StoreUtil.isWapHost("WAP.a.com"));

		Hashtable values = new Hashtable();
		values.put("name", "Ann");
		values.put("user", "bob");
		// Both the $(name) form and the bare $name form are replaced from the table.
		assertEquals("Hi Ann, bob!", StoreUtil.expandTemplate("Hi $(name), $user!", values));

		assertTrue(StoreUtil.isAllowedType("text/html"));
		assertFalse(StoreUtil.isAllowedType("application/octet-stream"));
	}

	@Test
	public void textTools() throws Exception {
		// Empty fields between separators are kept, and the last chunk may be shorter. The content
		// type is trimmed and lower-cased, then split into the type and the charset.
		assertArrayEquals(new String[] {"a", "b", "", "c"}, StoreUtil.splitString("a,b,,c", ","));
		assertArrayEquals(new String[] {"abc", "def", "g"}, StoreUtil.splitByLength("abcdefg", 3));
		assertArrayEquals(new String[] {"text/html", "utf-8"}, StoreUtil.splitContentType(" Text/HTML; charset=UTF-8"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", StoreUtil.escapeHtml("<a href=\"x\">&", true));
		// Without markup escaping, non-ASCII characters become decimal references: é is 233 and €
		// is 8364.
		assertEquals("&#233;&#8364;", StoreUtil.escapeHtml("\u00e9\u20ac", false));
		assertEquals("a\u00e9\u20ac", StoreUtil.decodeUtf8("a\u00e9\u20ac".getBytes("UTF-8")));
		try {
			// A lead byte 0xc3 with no continuation byte must throw UTFDataFormatException.
			StoreUtil.decodeUtf8(new byte[] {'a', (byte) 0xc3});
			fail();
		}
		catch (UTFDataFormatException expected) {
		}
		assertTrue(StoreUtil.isBlank(" \t "));
		assertFalse(StoreUtil.isBlank(" x"));

		Calendar now = Calendar.getInstance();
		// These arguments are expected to give today's day and 1-based month as unpadded
		// day/month.
		assertEquals(now.get(Calendar.DATE) + "/" + (now.get(Calendar.MONTH) + 1), StoreUtil.formatTime(1, 0));
	}
}
