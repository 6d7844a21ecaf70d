/*
 * Keeps static tables for the browser: the MIME types it displays and a 49-slot message table in
 * which only slots 0 to 3, 47 and 48 are filled, while the rest stay null.
 */
package app.storage;

public class WebClient {

	/**
	 * The MIME types the browser shows.
	 */
	public static String[] supportedTypes = new String[] {"text/html", "application/xhtml+xml",
		"application/vnd.wap.xhtml+xml", "text/vnd.wap.wml", "text/plain", "image/jpeg", "image/gif", "image/png"};

	public static String[] messages = new String[49];

	static {
		messages[0] = "Info";
		messages[1] = "SMS error: ";
		messages[2] = "SMS sent";
		messages[3] = "SMS not sent";
		messages[47] = "Bookmarks:";
		messages[48] = "Storage is low";
	}

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static String[] getMessages() {
		return messages;
	}
}
