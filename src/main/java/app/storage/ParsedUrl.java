/*
 * Splits an absolute or relative URL into fields and joins them back. The two-argument constructor
 * detects a scheme and hands the rest to parse, which cuts off fragment, query and host. A
 * relative reference then takes the missing parts from the base, and its path is made absolute and
 * cleaned of dot segments by removeDots. toUrlString rebuilds the string from the fields.
 */
package app.storage;

import java.util.Vector;

/**
 * A URL split into scheme, host, port, path, query and fragment.
 */
public class ParsedUrl {
	public String scheme;
	public String host;
	/**
	 * -1 means no port was given, and toUrlString then writes none.
	 */
	public int port = -1;
	public String path = "";
	public String query;
	public String fragment;

	/**
	 * Parses an absolute URL: scheme://host[:port][/path][?query][#fragment].
	 */
	public ParsedUrl(String url) {
		this(null, url);
	}

	/**
	 * Resolves a reference against the base URL; an absolute reference needs no base.
	 */
	public ParsedUrl(ParsedUrl base, String ref) {
		int colon = ref.indexOf(':');
		// No colon, or a colon at index 0, gives "/" so the test below fails. Text before a colon
		// counts as a scheme only when it has no '/', '?' or '#': "http:x" gets scheme "http" and
		// path "x", while "/a:b" is treated as relative.
		String head = (colon > 0)? ref.substring(0, colon) : "/";
		if (head.indexOf('/') == -1 && head.indexOf('?') == -1 && head.indexOf('#') == -1) {
			scheme = head;
			parse(ref.substring(colon + 1));
			return;
		}
		scheme = base.scheme;
		parse(ref);
		// A reference starting with "//" brings its own host, so only the base scheme is kept and
		// the reference path is used as written.
		if (host != null) {
			return;
		}
		host = base.host;
		port = base.port;
		// An empty path, as in "#top", keeps the base path and also the base query unless the
		// reference had one, so only the fragment changes.
		if (path.length() == 0) {
			path = base.path;
			if (query == null) {
				query = base.query;
			}
		}
		else {
			// For example, base path "/a/b.html" and reference "c.html" give dir "/a/" and path
			// "/a/c.html"; a base path with no '/' gives "/" as the directory.
			if (!path.startsWith("/")) {
				String dir = base.path.substring(0, base.path.lastIndexOf('/') + 1);
				path = ((dir.length() == 0)? "/" : dir) + path;
			}
			path = removeDots(path);
		}
	}

	/**
	 * Reads [//host[:port]][path][?query][#fragment].
	 */
	private void parse(String s) {
		// The fragment is cut first, so a '?' after '#' stays inside the fragment.
		int i = s.indexOf('#');
		if (i != -1) {
			fragment = s.substring(i + 1);
			s = s.substring(0, i);
		}
		i = s.indexOf('?');
		if (i != -1) {
			query = s.substring(i + 1);
			s = s.substring(0, i);
		}
		if (s.startsWith("//")) {
			i = s.indexOf('/', 2);
			// With no '/' after the authority, the rest is all host and port, and the path becomes
			// empty.
			if (i == -1) {
				i = s.length();
			}
			host = s.substring(2, i);
			s = s.substring(i);
			i = host.indexOf(':');
			if (i != -1) {
				port = StoreUtil.parseIntSafe(host.substring(i + 1));
				host = host.substring(0, i);
			}
		}
		path = s;
	}

	/**
	 * Drops the "." segments of a path, and each ".." with the segment before it.
	 */
	private static String removeDots(String path) {
		String[] segments = StoreUtil.splitString(path, "/");
		Vector kept = new Vector();
		for (int i = 0; i < segments.length; i++) {
			String s = segments[i];
			// A ".." drops the last kept segment only when more than one is kept, so the first
			// segment is never removed. A trailing "." or ".." adds an empty segment, so the
			// result ends with '/'.
			if (s.equals("..") && kept.size() > 1) {
				kept.removeElementAt(kept.size() - 1);
			}
			if (!s.equals(".") && !s.equals("..")) {
				kept.addElement(s);
			}
			else if (i == segments.length - 1) {
				kept.addElement("");
			}
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < kept.size(); i++) {
			if (i > 0) {
				buf.append('/');
			}
			buf.append((String) kept.elementAt(i));
		}
		return buf.toString();
	}

	/**
	 * A null host gives the "scheme:path" form with no "//".
	 */
	public static String toUrlString(ParsedUrl url) {
		StringBuffer buf = new StringBuffer(url.scheme);
		buf.append(':');
		if (url.host != null) {
			buf.append("//").append(url.host);
			if (url.port != -1) {
				buf.append(':').append(url.port);
			}
		}
		buf.append(url.path);
		if (url.query != null) {
			buf.append('?').append(url.query);
		}
		if (url.fragment != null) {
			buf.append('#').append(url.fragment);
		}
		return buf.toString();
	}
}
