package app.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import app.DisplayAccess;
import app.Resources;

public final class StoreUtil {

	public static int[] sortInts(int []ar) {
		if (ar == null || ar.length == 0) return ar;
		for (int i = 0; i < ar.length; i++) {
			for (int j = i + 1; (ar.length - j) > 0; j++) {
				if (ar[i] > ar[j]) {
					int tmp = ar[i];
					ar[i] = ar[j];
					ar[j] = tmp;
				}
			}
		}
		return ar;
	}

	public static boolean containsInt(int v, int []arr) {
		for (int i = 0; i < arr.length; i++) {
			if (v == arr[i]) {
				return true;
			}
		}
		return false;
	}

	public static String baseUrl;

	/**
	 * Record stores: settings and key/value records, bookmarks, cache, open tabs, favorites.
	 */
	public static String[] getStoreNames() {
		return new String[] {"settings", "bookmarks", "cache", "tabs", "favorites"};
	}

	// Keypad constants
	public static int softKeyLeft = -6;
	public static int softKeyRight = -7;

	public static int bufferSize = 8192;

	public static String[] iconCodes = new String[] {"S4","F4","P4","A4","S5"};

	public static String startPageUrl = "http://t.globe.com.ph/cgiproxy/nph-proxy.pl/010110/http/command/command=startpage";

	/**
	 * Color palette.
	 */
	public static int[] palette = new int []{5603250,5603250,5603250,
		16777215,0,0,10937087,
		8761314,466561,0,6655938,
		5603250,16777215,255,14211288,
		0,6710886,16777215,81784,
		11579568,11579568,466561,16777215,
		10921638};

	public static String[] allowedTypes = WebClient.supportedTypes;

	/**
	 * Open tabs.
	 */
	public static Vector history = new Vector();

	public static int cacheTimeout = 30720;

	public static Image pageIcon = loadImage("/4.png");
	public static Image pageIconAlt = loadImage("/3.png");

	/**
	 * Cuts a string into pieces of the given length; the last piece holds the rest.
	 */
	public static String[] splitByLength(String val, int size) {
		String[] parts;
		int len = val.length();
		if (len > size) {
			int rest = len % size;
			int count = (len - rest) / size + (rest > 0 ? 1 : 0);
			parts = new String[count];
			for (int i = 0; i < count; i++) {
				int start = i * size;
				int end = (i + 1) * size;
				if (i == count - 1) {
					end = len;
				}
				parts[i] = val.substring(start, end);
			}
		}
		else {
			parts = new String[1];
			parts[0] = val;
		}
		return parts;
	}

	public static void clearList(List l) {
		if (l.size() == 0) return;

		int sel = -1;
		while ((sel = l.getSelectedIndex()) != -1) {
			try {
				l.delete(sel);
				if (l.size() > 0) {
					l.setSelectedIndex(0, true);
				}
			}
			catch (Exception e) {}
		}
	}

	public static byte[] readStream(InputStream in, int max) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int rc = 0, total = 0;
		while( (rc = in.read(b)) != -1) {
			if (max != 0 && !(max > 0 && max >= total)) break;
			total += rc;
			baos.write(b, 0, rc);
		}
		return baos.toByteArray();
	}

	public static InputStream wrapXmlAsStream(String content) {
		String str = null;
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		strbuf.append("<card>");
		strbuf.append(content);
		strbuf.append("</card>");
		str = strbuf.toString();

		byte[] bytes = null;
		try {
			bytes = str.getBytes("utf-8");
		}
		catch (UnsupportedEncodingException ex) {
			bytes = str.getBytes();
		}
		return new ByteArrayInputStream(bytes);
	}

	public static boolean isBlank(String val) {
		for (int i = 0; i < val.length(); i++) {
			char c = val.charAt(i);
			if (c >= 28 && c <= 32) {
				continue;
			}
			else if (c == '\u0009' || c == 160 || c == 208) {
				continue;
			}
			else {
				return false;
			}
		}
		return true;
	}

	public static Image scaleImage(Image srcImg, int width, int height) {
		int w = srcImg.getWidth();
		int h = srcImg.getHeight();
		Image im2 = Image.createImage(width, h);
		Graphics g2 = im2.getGraphics();

		// Hscale
		int sx = (w << 16) / width;
		int srx = sx / 2;
		for (int x = 0; x < width; x++) {
			g2.setClip(x, 0, 1, h);
			g2.drawImage(srcImg, x - (srx >> 16), 0, Graphics.TOP | Graphics.LEFT);
			srx += sx;
		}

		// Vscale
		Image im3 = Image.createImage(width, height);
		Graphics g3 = im3.getGraphics();
		int sy = (h << 16) / height;
		int sry = sy / 2;
		for (int y = 0; y < height; y++) {
			g3.setClip(0, y, width, 1);
			g3.drawImage(im2, 0, y - (sry >> 16), Graphics.TOP | Graphics.LEFT);
			sry += sy;
		}
		return im3;
	}

	public static void drawFadeLines(int color, Graphics g2, ItemList parent, int x, int width, int y, int lineCount) {
		drawFadeLinesWith(color, g2, parent, x, width, y, true, lineCount);
	}

	/**
	 * Draws multiple lines, each one lighter than the one before, starting
	 * from the given color. Color components are capped at 254.
	 *
	 * @param color The starting color
	 * @param parent The parent List
	 * @param x
	 * @param width
	 * @param y
	 * @param goDown whether the lines go down or up from y
	 * @param lineCount  The number of lines to draw
	 */
	public static void drawFadeLinesWith(int color, Graphics g2, ItemList parent, int x,
			int width, int y, boolean goDown, int lineCount) {
		int currcolor = color;
		if (g2 == null) { g2 = parent.graphics; }
		if (g2 == null) return;
		g2.setColor(currcolor);

		int myRed = g2.getRedComponent();
		int myGreen = g2.getGreenComponent();
		int myBlue = g2.getBlueComponent();

		int increase = 5;
		if (lineCount * 5 > 255-myRed && lineCount * 5 > 255-myGreen) {
			increase = 2;
		}
		else if (lineCount * 5 > 255-myBlue && lineCount * 5 > 255-myGreen) {
			increase = 2;
		}
		else if (lineCount * 5 > 255-myBlue && lineCount * 5 > 255-myRed) {
			increase = 2;
		}

		for (int i = 0; i < lineCount; i++) {
			g2.setColor(currcolor);
			int n = (goDown)? i : -i;

			if (parent != null) {
				parent.drawLine(x, y + n, x + width, y + n);
			}
			else {
				g2.drawLine(x, y + n, x + width, y + n);
			}
			myRed += increase;
			myGreen += increase;
			myBlue += increase;
			myBlue = (myBlue >= 255)? 254 : myBlue;
			myRed = (myRed > 255)? 254 : myRed;
			myGreen = (myGreen > 255)? 254 : myGreen;
			currcolor = (myRed << 16) | (myGreen << 8) | myBlue;
		}
	}

	public static int parseIntSafe(String intval) {
		if (intval == null || intval.length() == 0) return 0;
		int ret = 0;
		try {
			ret = Integer.parseInt(intval);
		}
		catch (NumberFormatException ext) {
		}
		catch (Exception e) {
		}
		return ret;
	}

	public static boolean isSpecialUrl(String url) {
		if (url == null || url.length() == 0) return true;
		if (url.equals("img")) return true;

		boolean can = false;
		if (url.indexOf("http://t.globe.com.ph/cgiproxy/nph-proxy.pl/010110/http/192.168.") >= 0) {
			can = true;
		}
		if (url.indexOf("//sh:") >= 0) {
			can = true;
		}
		if (url.indexOf("nemo://") >= 0) {
			can = true;
		}
		if (url.startsWith("ext:")) {
			can = true;
		}
		if (url.startsWith(startPageUrl)) {
			can = true;
		}
		return can;
	}

	public static boolean isBlockedHost(String url, Config config) {
		if (url == null || url.length() == 0) return false;

		String host = null;
		if (url.startsWith("http://t.globe.com.ph/cgiproxy/nph-proxy.pl/010110/http/")) {
			int i = url.indexOf("http://t.globe.com.ph/cgiproxy/nph-proxy.pl/010110/http/") + 56;
			host = url.substring(i, url.length());
		}
		else {
			host = url;
		}

		int pathStart = host.indexOf("/");
		if (pathStart != -1) {
			host = host.substring(0, pathStart);
		}
		if (host.indexOf(":") != -1) {
			int i = host.indexOf(":");
			host = host.substring(0, i);
		}
		String old = host;
		try {
			host = host.toLowerCase();
		}
		catch (Exception e) {
			host = old;
		}
		int f = config.settings.hostList.indexOf(host);
		if (f != -1) {
			return true;
		}

		if (host.startsWith("wap.") || host.startsWith("http://t.")) {
			try {
				while (host.length() > 6) {
					host = host.substring(1);
					f = config.settings.hostList.indexOf(host);
					if (f != -1) {
						return true;
					}
				}
			}
			catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public static String expandTemplate(String template, Hashtable values) {
		char[] c = template.toCharArray();
		int i = 0;
		int l = template.length();
		StringBuffer ret = new StringBuffer(l);
		int mode = 1;
		boolean more;
		do {
			more = false;
			switch (mode) {
			case 1: // mode=init
			{
				if (i < l) {
					char chr = c[i++];
					if (chr == '$') {
						mode = 2;
						more = true;
						break;
					}
					else if (chr == -1) {
						more = false;
						break;
					}

					ret.append(chr);
					more = true;
					break;
				}
				else {
					more = false;
					break;
				}
			}
			case 2: // mode=var
			{
				StringBuffer varname = new StringBuffer();
				while (i < l) {
					char chr = c[i++];
					if (chr == ')') {
						break;
					}
					else if (chr == '(') {
					}
					else if (chr == -1) {
						break;
					}
					else if (chr == '$') {
						ret.append(chr);
					}
					else if (!isUrlChar(chr) && chr != ':' && chr != '_') {
						--i;
						break;
					}
					else {
						varname.append(chr);
					}
				}

				// Strip a namespace prefix from the variable name.
				String varnameVal = varname.toString();
				int namespace = -1;
				if ((namespace = varnameVal.indexOf(':')) > 0) {
					varnameVal = varnameVal.substring(namespace + 1, varnameVal.length());
				}
				String insertion = (String) values.get(varnameVal);
				if (insertion != null) {
					ret.append(insertion);
				}
				mode = 1;
				more = true;
				break;
			}
			}
		}
		while (more);
		return ret.toString();
	}

	public static boolean isUrlChar(char chr) {
		if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z') ||
				(chr >= '0' && chr <= '9') || (chr == '_') || (chr == '-') ||
				(chr == ':') || (chr == '.')) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Joins the given parameters into a query string, with each name
	 * and value URL-encoded.
	 *
	 * Example:
	 *   v1 = val1
	 *   v2 = val2
	 *  Returns "v1=val1&v2=val2"
	 *
	 * @param params The parameters
	 * @return the query string.
	 */
	public static String buildQuery(Param[] params) {
		if (params == null || params.length == 0) return "";

		StringBuffer buf = new StringBuffer();
		int len = params.length;
		for (int i = 0; i < len; i++) {
			buf.append(StoreUtil.urlEncode(params[i].name));
			buf.append("=");
			buf.append(StoreUtil.urlEncode(params[i].value));
			buf.append("&");
		}
		buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}

	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}

		StringBuffer buf = new StringBuffer();
		byte[] bytes = null;

		try {
			bytes = value.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException ex) {
			bytes = value.getBytes();
		}

		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == 32) {
				buf.append('+');
			}
			else if (bytes[i] >= 48 && bytes[i] <= 57 || bytes[i] >= 65 &&
					bytes[i] <= 90 || bytes[i] >= 97 && bytes[i] <= 122 || bytes[i] == '.' ||
					bytes[i] == '-' || bytes[i] == '_' || bytes[i] == '*') {
				buf.append((char) bytes[i]);
			}
			else if (bytes[i] == '\n') {
				buf.append("%0A");
			}
			else {
				buf.append('%');
				String hex = Integer.toHexString(bytes[i]);

				if (hex.length() < 2) {
					buf.append('0');
				}
				else if (hex.length() > 2) {
					hex = hex.substring(hex.length() - 2);
				}
				buf.append(hex);
			}
		}
		return buf.toString();
	}

	/**
	 * Formats the date.
	 * Params:
	 *   1 is date
	 *   anything else is time
	 *
	 * @param mode either 1 (date) or any other integer (time)
	 * @param offset the number of hours to offset
	 */
	public static String formatTime(int mode, int offset) {
		Calendar cal = Calendar.getInstance();
		Date date = new Date();
		date.setTime(System.currentTimeMillis() + (3600000 * offset));
		cal.setTime(date);
		String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		String min = String.valueOf(cal.get(Calendar.MINUTE));
		if (mode == 1) {
			return StoreUtil.join3(String.valueOf(cal.get(Calendar.DATE)), "/", String.valueOf(cal.get(Calendar.MONTH) + 1));
		}
		else {
			return StoreUtil.join3((hour.length() > 1)? hour : "0" + hour, ":", (min.length() > 1)? min : "0" + min);
		}
	}

	public static boolean isAllowedType(String type) {
		for (int i = 0; i < allowedTypes.length; i++) {
			if (allowedTypes[i].equals(type)) {
				return true;
			}
		}
		return false;
	}

	public static void addHistory(int id, String title, String url, boolean secure) {
		Object[] newTab = new Object[4];
		newTab[0] = title;
		newTab[1] = url;
		newTab[2] = new Boolean(secure);
		newTab[3] = new Integer(id);

		int index = -1;
		if (id != -1) {
			for (int i = 0; i< history.size(); i++) {
				Object[] tab = (Object[]) history.elementAt(i);
				if (id == ((Integer) tab[3]).intValue()) {
					index = i;
					break;
				}
			}
		}
		if (index == -1) {
			if (history.size() >= 5) {
				history.removeElementAt(0);
			}
			history.addElement(newTab);
		}
		else {
			history.setElementAt(newTab, index);
		}
		SettingsStore.saveOpenTabs(history);
	}

	public static void removeHistory(int id) {
		if (id == -1) {
			return;
		}
		for (int i = 0; i < history.size(); i++) {
			Object[] tab = (Object[]) history.elementAt(i);
			int tabId = ((Integer) tab[3]).intValue();
			if (id == tabId) {
				history.removeElementAt(i);
			}
		}
		SettingsStore.saveOpenTabs(history);
	}

	public static String getImageMimeTypes() {
		return "image/jpeg,image/gif";
	}

	public static String getPlatform() {
		return "java";
	}

	public static Image loadImage(String path) {
		Image i = null;
		try {
			i = Resources.createImage(path, -92, 0);
		}
		catch (Exception e) {
		}
		return i;
	}

	public static void showAlert(DisplayAccess display, String msg, Displayable nextDisp, int timeout) {
		Alert a = new Alert(WebClient.messages[0], msg, null,
				AlertType.INFO);
		a.setTimeout(timeout);

		if (nextDisp != null) {
			display.setCurrent(a, nextDisp);
		}
		else {
			display.setCurrent(a);
		}
	}

	public static void showAlert(DisplayAccess display, String msg, Displayable nextDisp) {
		showAlert(display, msg, nextDisp, 2000);
	}

	public static byte[] readShortPrefixedBytes(DataInput in) throws IOException {
		int len = in.readUnsignedShort();
		byte[] bytes = new byte[len];
		in.readFully(bytes, 0, len);
		return bytes;
	}

	public static boolean sendSms(String dest, String text) {
		boolean res = true;
		MessageConnection messageConnection = null;
		try {
			messageConnection = (MessageConnection) Connector.open(StoreUtil.join2("sms://",dest));
			TextMessage textMessage = (TextMessage) messageConnection.newMessage("text");
			textMessage.setPayloadText(text);
			messageConnection.send(textMessage);
		}
		catch (Exception e) {
			res = false;
			showAlert(Host.display, WebClient.messages[1] + e.getMessage(), null);
			e.printStackTrace();
		}
		finally {
			if (messageConnection != null) {
				try {
					messageConnection.close();
				}
				catch (IOException f) {
				}
			}
		}

		return res;
	}

	/**
	 * Constructs and displays the appropriate alert box based on whether
	 * the send sms method pass/failed.
	 *
	 * @param dest The number to send the SMS to
	 * @param text The message
	 */
	public static void sendSmsWithResult(String dest, String text) {
		if (StoreUtil.sendSms(dest, text)) {
			StoreUtil.showAlert(Host.display, WebClient.messages[2], null);
		}
		else {
			StoreUtil.showAlert(Host.display, WebClient.messages[3], null);
		}
	}

	/**
	 * Decodes UTF-8 bytes to string.
	 */
	public static String decodeUtf8(byte[] bytes) throws UTFDataFormatException {
		if (bytes == null) {
			return "";
		}
		char[] out = new char[bytes.length];
		byte[] in = bytes;
		int len = in.length;
		int i = 0, i2 = 0;
		while (i < len) {
			int c = 0xff & in[i];
			switch (c >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				i++;
				out[i2++] = (char) c;
				break;
			case 12:
			case 13:
				i += 2;
				if (i > len)
					throw new UTFDataFormatException();
				byte b = in[i - 1];
				if ((b & 0xc0) != 0x80)
					throw new UTFDataFormatException();
				out[i2++] = (char) (((c & 0x1f) << 6) | (b & 0x3f));
				break;
			case 14:
				i += 3;
				if (i > len)
					throw new UTFDataFormatException();
				byte b2 = in[i - 2], b3 = in[i - 1];
				if ((b2 & 0xc0) != 0x80 || (b3 & 0xc0) != 0x80)
					throw new UTFDataFormatException();
				out[i2++] = (char) (((c & 0x0f) << 12) | ((b2 & 0x3f) << 6) |
						((b3 & 0x3f) << 0));
				break;
			default:
				throw new UTFDataFormatException();
			}
		}
		return new String(out, 0, i2);
	}

	public static String getVersion() {
		return "5.1.0" +"." + "21";
	}

	/**
	 * Splits a string at every occurrence of the separator.
	 */
	public static String[] splitString(String val, String separator) {
		if (val == null || val.length() == 0) return new String[0];
		int newPlace = 0;

		Vector v = new Vector();

		for (int place = val.indexOf(separator); place < val.length() && place != -1;
				place = val.indexOf(separator, place + separator.length())) {
			v.addElement(val.substring(newPlace, place));
			newPlace = place + separator.length();
		}
		v.addElement(val.substring(newPlace));

		String[] strings = new String[v.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = (String) v.elementAt(i);
		}
		v.removeAllElements();

		return strings;
	}

	/**
	 * Parses a potential Content-Type string.
	 * @return a String Array
	 *    index = 0 - the mime header
	 *    index = 1 - properties found in content-type
	 */
	public static String[] splitContentType(String contentType) {
		String[] tuple = new String [2];
		if (contentType == null) {
			return tuple;
		}
		contentType = contentType.trim().toLowerCase();
		int indexstr = 0;
		int advance = 0;
		String mimeType = null;
		String properties = null;
		if ((indexstr = contentType.indexOf(";")) != - 1) {
			mimeType = contentType.substring(0, indexstr);
			properties = contentType.substring(indexstr + 1, contentType.length());
			advance = -1;
			if ((advance = properties.indexOf("=")) != -1) {
				properties = properties.substring(advance + 1, properties.length());
				if ((advance = properties.indexOf(".")) != -1) {
					properties = properties.substring(advance + 1, properties.length());
				}
			}
		}
		else {
			mimeType = contentType;
			properties = "";
		}
		tuple[0] = mimeType.trim();
		tuple[1] = properties.trim();
		return tuple;
	}


	public static void appendIfNotEmpty(StringBuffer buf, String s) {
		if (s != null && s.length() > 0) {
			buf.append(s);
		}
	}

	public static String join2(String part1, String part2) {
		return joinAll(part1,part2,null,null,null,null);
	}

	public static String join3(String part1, String part2, String part3) {
		return joinAll(part1,part2,part3,null,null,null);
	}

	public static String join4(String part1, String part2, String part3, String part4) {
		return joinAll(part1,part2,part3,part4,null,null);
	}

	public static String joinAll(String part1, String part2, String part3, String part4, String part5, String part6) {
		StringBuffer buf = new StringBuffer();
		appendIfNotEmpty(buf,part1);
		appendIfNotEmpty(buf,part2);
		appendIfNotEmpty(buf,part3);
		appendIfNotEmpty(buf,part4);
		appendIfNotEmpty(buf,part5);
		appendIfNotEmpty(buf,part6);
		return buf.toString();
	}

	public static boolean isWapHost(String host) {
		boolean result = false;
		String lower = host.toLowerCase();
		if (lower.startsWith("http://t.")
			|| lower.startsWith("wap.")) {
			result = true;
		}
		return result;
	}

	public static String escapeHtml(String html, boolean escapeQuotes) {
		if (html == null) {
			return html;
		}
		int len = html.length();
		StringBuffer ret = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			char c = html.charAt(i);
			switch (c) {
			case '&':
				ret.append("&amp;");
				break;
			case '<':
				ret.append("&lt;");
				break;
			case '>':
				ret.append("&gt;");
				break;
			case '\"':
				if (escapeQuotes) {
					ret.append("&quot;");
					break;
				}
			default:
				if (c > 127) {
					ret.append(StoreUtil.join3("&#",String.valueOf((int) c),";"));
				}
				else {
					ret.append(c);
				}
			}
		}
		return ret.toString();
	}

	public static int hexDigitValue(String digit, int factor) {
		if (digit.equals("A") || digit.equals("a")) {
			return 10 * factor;
		}
		if (digit.equals("B") || digit.equals("b")) {
			return 11 * factor;
		}
		if (digit.equals("C") || digit.equals("c")) {
			return 12 * factor;
		}
		if (digit.equals("D") || digit.equals("d")) {
			return 13 * factor;
		}
		if (digit.equals("E") || digit.equals("e")) {
			return 14 * factor;
		}
		if (digit.equals("F") || digit.equals("f")) {
			return 15 * factor;
		}
		if (digit.equals("1")) {
			return 1 * factor;
		}
		if (digit.equals("2")) {
			return 2 * factor;
		}
		if (digit.equals("3")) {
			return 3 * factor;
		}
		if (digit.equals("4")) {
			return 4 * factor;
		}
		if (digit.equals("5")) {
			return 5 * factor;
		}
		if (digit.equals("6")) {
			return 6 * factor;
		}
		if (digit.equals("7")) {
			return 7 * factor;
		}
		if (digit.equals("8")) {
			return 8 * factor;
		}
		if (digit.equals("9")) {
			return 9 * factor;
		}
		return Integer.parseInt(digit);
	}

	public static int hexLowByte(int value) {
		String hex = Integer.toHexString(value);
		{
			int len = hex.length();
			hex = (len < 2) ? hex : hex.substring(len - 2);
		}
		return (hex.length() > 0) ? ((hex.length() == 2) ? hexDigitValue(hex.substring(0,1),16) + hexDigitValue(hex.substring(1),1) : hexDigitValue(hex.substring(0),1)) : value;
	}

	public static String resolveUrl(String base, String relative) {
		if (relative == null || relative.length() == 0) {
			return base;
		}
		String trimmed = relative.trim();
		if (trimmed != null && trimmed.startsWith("http://t.globe.com.ph/cgiproxy/nph-proxy.pl/010110/http/")) {
			return trimmed;
		}

		ParsedUrl resolved = new ParsedUrl(new ParsedUrl(base), trimmed);
		return resolved.toUrlString(resolved);
	}

}
