/*
 * Persists settings, bookmarks, favorites, open tabs and small keyed values in record stores, and
 * keeps the settings as static fields that are initialised lazily. Every public entry point first
 * calls ensureInit, which runs initStatics once under a class-wide lock. Each storage method then
 * opens a store named by StoreUtil.getStoreNames(), works through the private helpers and closes
 * the store again. Records in stores 0 and 3 begin with a UTF key that findRecordId scans for, and
 * putRecord and readRecord build an upsert and a lookup on that scan. Store 1 holds bookmarks and
 * store 4 holds favorites, both addressed by record id. Settings move between the fields and store
 * 0 only through loadSettings and saveSettings.
 */
package app.storage;

import app.AppSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * All settings are static, so every instance and every caller shares one copy; hostList is the
 * only per-instance state.
 */
public final class SettingsStore {
  /**
   * These are the settings fields. Each accessor calls ensureInit first, so the initStatics
   * defaults are in place before the first read or write.
   */
  public static int slot;
  /**
   * loadSettings accepts only 0 to 2 for this value.
   */
  public static int mode;
  public static boolean soundEnabled;
  /**
   * loadSettings accepts 0 to 0xFFFFFF; the default 0xFFFFFF is the top of that range.
   */
  public static int backgroundColor;
  /**
   * saveSettings writes this with writeUTF, so it must be non-null whenever settings are saved;
   * resetStatics sets it to null.
   */
  public static String homePage;
  public static boolean proxyEnabled;
  /**
   * Neither saveSettings nor loadSettings touches this field, so after each start it holds the
   * initStatics default of 8000 until a setter or resetDefaults changes it.
   */
  public static long timeoutMillis;
  public static boolean imagesEnabled;
  /**
   * Saved and restored with no range check.
   */
  public static int zoomLevel;
  /**
   * loadSettings accepts 0 to 200.
   */
  public static int scrollSpeed;
  /**
   * loadSettings accepts 0 to 4.
   */
  public static int fontSizeIndex;
  public static boolean javascriptEnabled;
  public static boolean cookiesEnabled;
  public static boolean fullScreen;
  /**
   * loadSettings accepts only 0 or 1.
   */
  public static int orientation;
  public static int layoutMode;
  public static int pageMode;
  public static boolean autoSave;
  /**
   * loadSettings accepts 0 to 100.
   */
  public static int brightness;
  public static boolean vibrateEnabled;
  public static boolean nightMode;
  /**
   * loadSettings maps a stored value outside 0 to 2 back to 1.
   */
  public static int networkMode;
  public static boolean keepAlive;
  public static boolean hintsEnabled;
  public static boolean confirmExit;
  // The blocked hosts, searched by StoreUtil.isBlockedHost.
  public String hostList = "";

  /**
   * The store is created if missing. Any record-store failure yields null, which every caller
   * either checks or passes to helpers that accept null.
   */
  private static RecordStore openStore(String storeName) {
    RecordStore store;
    try {
      // The store is opened with create true, authmode 0 and writable false; AppSupport drops the
      // two trailing ints.
      store = AppSupport.openRecordStore(storeName, true, 0, false, -92, 0);
    } catch (RecordStoreNotFoundException e) {
      store = null;
    } catch (RecordStoreFullException e) {
      store = null;
    } catch (RecordStoreException e) {
      store = null;
    }
    return store;
  }

  /**
   * Null is skipped and close failures are ignored, so this can follow any openStore result,
   * including a failed one.
   */
  private static void closeStore(RecordStore store) {
    if (store == null) return;
    try {
      store.closeRecordStore();
    } catch (Exception ignored) {
    }
  }

  /**
   * This is a linear scan that returns the first record whose leading UTF string equals key. It
   * returns -1 when the key is absent or on any read error. Every record in a store scanned here
   * must begin with a UTF string; otherwise the scan ends at that record and reports -1, even if a
   * later record matches.
   */
  private static int findRecordId(String key, RecordStore store) {
    if (store == null) return -1;
    try {
      // With no filter or comparator the enumeration order is not tied to record ids, so when a
      // key appears twice the first record reached wins.
      RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
      int count = enumeration.numRecords();
      // The loop runs count times, counting from 1, and calls nextRecordId once per pass.
      for (int i = 1; i <= count; i++) {
        int id = enumeration.nextRecordId();
        byte[] data = store.getRecord(id);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        String recordKey = dis.readUTF();
        bais.close();
        dis.close();
        if (key.equals(recordKey)) return id;
      }
    } catch (Exception ignored) {
    }
    return -1;
  }

  /**
   * The record holds the key then the value, as two UTF strings. It replaces record recordId, or
   * appends a new record when recordId is -1. Nothing is written when free space is under 2048
   * bytes or the store is not open, and errors are swallowed, so a failed write is silent.
   */
  private static void writeRecord(String key, String value, int recordId, RecordStore store) {
    if (store == null) return;
    // Status 0 (under 2048 bytes free) and status 2 (store not open) both skip the write; only
    // status 1 writes.
    int status = getStorageStatus(store);
    if (status == 0) return;
    if (status == 1) {
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(key);
        // A null value is stored as "", so readRecord later returns "" for it, not null.
        if (value == null) value = "";
        dos.writeUTF(value);
        dos.flush();
        byte[] data = baos.toByteArray();
        if (recordId != -1) {
          store.setRecord(recordId, data, 0, data.length);
        } else {
          store.addRecord(data, 0, data.length);
        }
        dos.close();
        baos.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * This is an upsert. The record holding key is overwritten, or a new record is appended when
   * findRecordId gives -1. A record that fails to parse hides any later match, so the key is then
   * appended again.
   */
  private static void putRecord(String key, String value, RecordStore store) {
    if (store == null) return;
    int id = findRecordId(key, store);
    writeRecord(key, value, id, store);
  }

  /**
   * This returns "" when the store could not be opened, but null when the key is absent or its
   * record is unreadable. Callers therefore see two different empty results.
   */
  private static String readRecord(String key, RecordStore store) {
    if (store == null) return "";
    String result = null;
    int id = findRecordId(key, store);
    if (id == -1) return result;
    try {
      byte[] data = store.getRecord(id);
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      // The key is skipped and then the value is read.
      dis.readUTF();
      result = dis.readUTF();
      dis.close();
      bais.close();
    } catch (Exception ignored) {
    }
    return result;
  }

  /**
   * This deletes every record in every store named by StoreUtil.getStoreNames().
   */
  public static final void clearAllStores() {
    ensureInit();
    // getStoreNames is called on every pass, both for the loop bound and for the element.
    for (int i = 0; i < StoreUtil.getStoreNames().length; i++) {
      clearStore(StoreUtil.getStoreNames()[i]);
    }
  }

  /**
   * The records are deleted but the store itself is kept. Failures are printed, and the store is
   * closed in either case.
   */
  private static void clearStore(String storeName) {
    RecordStore store = openStore(storeName);
    if (store == null) return;
    try {
      RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
      int count = enumeration.numRecords();
      // The count is taken once, and the enumeration is not kept updated, so the ids it hands out
      // do not shift as records are deleted.
      for (int i = 0; i < count; i++) {
        store.deleteRecord(enumeration.nextRecordId());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    closeStore(store);
  }

  /**
   * Saves the value under key in store 0 and replaces any earlier value for that key. When the
   * store cannot be opened, nothing happens.
   */
  public static final void putValue(String key, String value) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[0]);
    putRecord(key, value, store);
    closeStore(store);
  }

  /**
   * Returns null for an absent key, and "" when store 0 cannot be opened or when the saved value
   * was null.
   */
  public static final String getValue(String key) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[0]);
    String value = readRecord(key, store);
    closeStore(store);
    return value;
  }

  /**
   * Failures such as an unknown record id are swallowed.
   */
  private static void deleteRecordAt(int recordId, RecordStore store) {
    if (store == null) return;
    try {
      store.deleteRecord(recordId);
    } catch (Exception ignored) {
    }
  }

  /**
   * Uses the same delete loop as clearStore, applied to the bookmark store 1; a store that cannot
   * be opened is skipped without a message.
   */
  public static final void clearBookmarks() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[1]);
    if (store == null) return;
    try {
      RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
      int count = enumeration.numRecords();
      for (int i = 0; i < count; i++) {
        store.deleteRecord(enumeration.nextRecordId());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    closeStore(store);
  }

  /**
   * Uses the same delete loop, applied to the favorites store 4.
   */
  public static final void clearFavorites() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[4]);
    if (store == null) return;
    try {
      RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
      int count = enumeration.numRecords();
      for (int i = 0; i < count; i++) {
        store.deleteRecord(enumeration.nextRecordId());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    closeStore(store);
  }

  /**
   * Each tab is an Object[4] of title, url, Boolean secure and Integer tab id, as written by
   * saveOpenTabs under the "main" key.
   */
  public static final Vector loadOpenTabs() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[3]);
    Vector tabs = new Vector();
    // When store 3 cannot be opened the result is an empty Vector and no record is read.
    if (store == null) return tabs;
    String data = readRecord("main", store);
    // All tabs live in the single "main" record. A missing record gives null here, and that null
    // is passed to splitString as it is.
    String[] tabRecords = StoreUtil.splitString(data, "`/`");
    for (int i = 0; i < tabRecords.length; i++) {
      String[] fields = StoreUtil.splitString(tabRecords[i], "`");
      // Entries without exactly four fields are skipped. A url or title containing a backtick
      // produces extra fields, so that tab is dropped.
      if (fields.length == 4) {
        Object[] tab = new Object[4];
        tab[0] = fields[0];
        tab[1] = fields[1];
        // Any text other than exactly "true" gives false.
        if ("true".equals(fields[2])) {
          tab[2] = new Boolean(true);
        } else {
          tab[2] = new Boolean(false);
        }
        tab[3] = new Integer(Integer.parseInt(fields[3]));
        tabs.addElement(tab);
      }
    }
    closeStore(store);
    return tabs;
  }

  /**
   * Every element must be an Object[4] holding a String, a String, a Boolean and an Integer, or
   * the casts below throw. For example, one tab ("A", "u", true, 2) is saved as "A`u`true`2`/`".
   */
  public static final void saveOpenTabs(Vector tabs) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[3]);
    if (store == null) return;
    StringBuffer buffer = new StringBuffer();
    int count = tabs.size();
    for (int i = 0; i < count; i++) {
      Object[] tab = (Object[]) tabs.elementAt(i);
      String title = (String) tab[0];
      String url = (String) tab[1];
      boolean secure = ((Boolean) tab[2]).booleanValue();
      int id = ((Integer) tab[3]).intValue();
      if (title == null) title = "";
      if (url == null) url = "";
      // Fields are separated by a single backtick, and every tab, including the last, ends with
      // "`/`".
      buffer.append(title).append('`').append(url).append('`');
      buffer.append(String.valueOf(secure)).append('`');
      buffer.append(String.valueOf(id));
      buffer.append("`/`");
    }
    // The whole list replaces the previous "main" record, so an empty Vector stores "".
    putRecord("main", buffer.toString(), store);
    closeStore(store);
  }

  /**
   * recordId is the store 1 id that loadBookmarks puts into Bookmark.recordId.
   */
  public static final void removeBookmark(int recordId) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[1]);
    deleteRecordAt(recordId, store);
    closeStore(store);
  }

  public static final void removeFavorite(int recordId) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[4]);
    deleteRecordAt(recordId, store);
    closeStore(store);
  }

  /**
   * Kept in store 3 under "ru", next to the tab list.
   */
  public static final void setRememberedUrl(String url) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[3]);
    putRecord("ru", url, store);
    closeStore(store);
  }

  /**
   * Returns null when the URL was never set, and "" when store 3 cannot be opened or a null URL
   * was saved.
   */
  public static final String getRememberedUrl() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[3]);
    String url = readRecord("ru", store);
    closeStore(store);
    return url;
  }

  /**
   * Only the title is stored, as one UTF string. A recordId of -1 appends a new favorite; any
   * other id overwrites that record.
   */
  public static final void saveFavorite(int recordId, String title) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[4]);
    if (store == null) return;
    try {
      // Low space shows the error alert and returns. Status 2 writes nothing, and the method
      // closes the store without any message.
      int status = getStorageStatus(store);
      if (status == 0) {
        showError();
        closeStore(store);
        return;
      }
      if (status == 1) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Failures here, including writeUTF on a null title or setRecord with an unknown id, are
        // caught and printed, and the store is still closed.
        dos.writeUTF(title);
        dos.flush();
        byte[] data = baos.toByteArray();
        if (recordId == -1) {
          store.addRecord(data, 0, data.length);
        } else {
          store.setRecord(recordId, data, 0, data.length);
        }
        dos.close();
        baos.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    closeStore(store);
  }

  /**
   * Each element is a String[2] holding the record id as text and the title. That id is what
   * removeFavorite and saveFavorite take.
   */
  public static final Vector listFavorites() {
    ensureInit();
    Vector favorites = new Vector();
    RecordStore store = openStore(StoreUtil.getStoreNames()[4]);
    if (store == null) return favorites;
    try {
      RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
      // This walk uses hasNextElement, unlike the count loops elsewhere. The first unreadable
      // record ends it, but the favorites read before that are still returned.
      while (enumeration.hasNextElement()) {
        int recordId = enumeration.nextRecordId();
        byte[] data = store.getRecord(recordId);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // Only the leading UTF string is read, which matches the one-string layout written by
        // saveFavorite.
        String title = dis.readUTF();
        String[] info = new String[2];
        info[0] = String.valueOf(recordId);
        info[1] = title;
        favorites.addElement(info);
        dis.close();
        bais.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeStore(store);
    }
    return favorites;
  }

  public static final void showError() {
    ensureInit();
    // Host.display is set only in Host.startApp, so this alert goes to the display held at that
    // time.
    StoreUtil.showAlert(Host.display, WebClient.getMessages()[48], null);
  }

  /**
   * The expected input is "name|note|url". Name and note are trimmed but the url is not: "A | b |
   * c" saves name "A", note "b" and url " c". Input with fewer than two '|' saves nothing.
   */
  public static final void parseAndSaveBookmark(String data) {
    ensureInit();
    int delimiter = data.indexOf("|");
    if (delimiter < 0) return;
    String name = data.substring(0, delimiter).trim();
    data = data.substring(delimiter + 1, data.length());
    delimiter = data.indexOf("|");
    if (delimiter < 0) return;
    String note = data.substring(0, delimiter).trim();
    data = data.substring(delimiter + 1);
    // Everything after the second '|', including any further '|' characters, becomes the URL
    // untrimmed. The bookmark is saved unchecked, and -1 makes it a new record.
    saveBookmark(-1, name, data, note, false);
  }

  /**
   * This returns the id of the stored record. That is the new id when recordId is -1 and the add
   * succeeds; otherwise recordId comes back unchanged, including when storage is low or an error
   * occurs.
   */
  public static final int saveBookmark(
      int recordId, String name, String url, String note, boolean checked) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[1]);
    // When store 1 cannot be opened, nothing is written and recordId comes back unchanged.
    if (store == null) return recordId;
    int status = getStorageStatus(store);
    try {
      if (status == 0) {
        showError();
        // This return still runs the finally block, so the store is closed.
        return recordId;
      }
      if (status == 1) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The order title, url, note, checked must match the order of reads in loadBookmarks. A
        // null string makes writeUTF throw, which is swallowed.
        dos.writeUTF(name);
        dos.writeUTF(url);
        dos.writeUTF(note);
        dos.writeBoolean(checked);
        dos.flush();
        byte[] data = baos.toByteArray();
        // The byte array was already taken, so closing the streams here does not affect the write
        // below.
        baos.close();
        dos.close();
        if (recordId != -1) {
          store.setRecord(recordId, data, 0, data.length);
        } else {
          recordId = store.addRecord(data, 0, data.length);
        }
      }
    } catch (Exception ignored) {
    } finally {
      closeStore(store);
    }
    return recordId;
  }

  /**
   * This is an in-place exchange sort by ascending recordId; a null array comes back as null.
   */
  private static Bookmark[] sortBookmarks(Bookmark[] bookmarks) {
    int size;
    if (bookmarks == null) {
      size = 0;
    } else {
      size = bookmarks.length;
    }
    // Each pass moves the smallest remaining recordId to index i. For example, ids 5, 2, 9: at
    // i=0, 5>2 swaps to 2, 5, 9 and 2>9 does not swap; at i=1, 5>9 does not swap.
    for (int i = 0; i < size; i++) {
      int j = i + 1;
      while (size - j > 0) {
        if (bookmarks[i].recordId > bookmarks[j].recordId) {
          Bookmark bookmark = bookmarks[i];
          bookmarks[i] = bookmarks[j];
          bookmarks[j] = bookmark;
        }
        j++;
      }
    }
    return bookmarks;
  }

  public static final String serializeBookmarks() {
    ensureInit();
    // loadBookmarks gives null when every record failed and an empty array when there are none;
    // both cases end in "".
    Bookmark[] bookmarks = loadBookmarks();
    if (bookmarks != null && bookmarks.length != 0) {
      // The output starts with that message text, followed by one "title|note|url`" per bookmark.
      // This is the same field order that parseAndSaveBookmark reads.
      StringBuffer buffer = new StringBuffer(WebClient.getMessages()[47]);
      for (int i = 0; i < bookmarks.length; i++) {
        if (bookmarks[i] != null) {
          buffer.append(bookmarks[i].title);
          buffer.append("|");
          buffer.append(bookmarks[i].note);
          buffer.append("|");
          buffer.append(bookmarks[i].url);
          buffer.append("`");
        }
      }
      return buffer.toString();
    }
    // With no bookmarks the result is "", without the leading message text.
    return "";
  }

  /**
   * Bookmarks come back sorted by record id, and records that fail to read are skipped. If every
   * record fails, the result is null rather than an empty array.
   */
  public static final Bookmark[] loadBookmarks() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[1]);
    // A store that cannot be opened gives an empty array, not null.
    if (store == null) return new Bookmark[0];
    RecordEnumeration enumeration = null;
    try {
      enumeration = store.enumerateRecords(null, null, false);
    } catch (RecordStoreNotOpenException ignored) {
    }
    Bookmark[] bookmarks = null;
    int count = enumeration.numRecords();
    if (count <= 0) {
      closeStore(store);
      return new Bookmark[0];
    }
    Vector list = new Vector(count);
    // A record that fails to read is skipped. Its id has already been taken from the enumeration,
    // so the next pass moves on to the following record.
    for (int i = 1; i <= count; i++) {
      try {
        int recordId = enumeration.nextRecordId();
        byte[] data = store.getRecord(recordId);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        Bookmark bookmark = new Bookmark();
        bookmark.title = dis.readUTF();
        bookmark.url = dis.readUTF();
        bookmark.note = dis.readUTF();
        bookmark.checked = dis.readBoolean();
        bookmark.recordId = recordId;
        list.addElement(bookmark);
        dis.close();
        bais.close();
      } catch (Exception ignored) {
      }
    }
    closeStore(store);
    // An empty list leaves bookmarks null, and sortBookmarks hands that null back.
    if (list.size() > 0) {
      bookmarks = new Bookmark[list.size()];
      list.copyInto(bookmarks);
    }
    return sortBookmarks(bookmarks);
  }

  /**
   * Creating an instance only triggers the static initialisation.
   */
  public SettingsStore() {
    ensureInit();
  }

  /**
   * These are the same values as initStatics, except timeoutMillis, which is 18000 here and 8000
   * there.
   */
  public static final void resetDefaults() {
    // Only the fields change. Nothing is written until saveSettings runs.
    ensureInit();
    slot = 3;
    mode = 0;
    soundEnabled = true;
    backgroundColor = 0xFFFFFF;
    homePage = "";
    proxyEnabled = false;
    timeoutMillis = 18000L;
    imagesEnabled = true;
    zoomLevel = 0;
    scrollSpeed = 50;
    fontSizeIndex = 3;
    javascriptEnabled = true;
    cookiesEnabled = true;
    fullScreen = false;
    orientation = 1;
    layoutMode = 1;
    pageMode = 2;
    autoSave = true;
    brightness = 90;
    vibrateEnabled = true;
    nightMode = false;
    networkMode = 1;
    keepAlive = true;
    hintsEnabled = true;
    confirmExit = true;
  }

  /**
   * Every getter and setter below calls ensureInit and then reads or writes one static field.
   * Setters apply no range check, so values that loadSettings would reject can still be set and
   * saved.
   */
  public static final int getSlot() {
    ensureInit();
    return slot;
  }

  public static final void setSlot(int value) {
    ensureInit();
    slot = value;
  }

  public static final int getMode() {
    ensureInit();
    return mode;
  }

  public static final void setMode(int value) {
    ensureInit();
    mode = value;
  }

  public static final boolean getSoundEnabled() {
    ensureInit();
    return soundEnabled;
  }

  public static final void setSoundEnabled(boolean value) {
    ensureInit();
    soundEnabled = value;
  }

  public static final int getBackgroundColor() {
    ensureInit();
    return backgroundColor;
  }

  public static final void setBackgroundColor(int value) {
    ensureInit();
    backgroundColor = value;
  }

  public static final String getHomePage() {
    ensureInit();
    return homePage;
  }

  /**
   * The value must be non-null before saveSettings runs, because that method writes it with
   * writeUTF.
   */
  public static final void setHomePage(String value) {
    ensureInit();
    homePage = value;
  }

  public static final boolean getProxyEnabled() {
    ensureInit();
    return proxyEnabled;
  }

  public static final void setProxyEnabled(boolean value) {
    ensureInit();
    proxyEnabled = value;
  }

  public static final long getTimeoutMillis() {
    ensureInit();
    return timeoutMillis;
  }

  /**
   * This field is not saved, so the value lasts only until the process ends or resetDefaults or
   * resetStatics runs.
   */
  public static final void setTimeoutMillis(long value) {
    ensureInit();
    timeoutMillis = value;
  }

  public static final boolean getImagesEnabled() {
    ensureInit();
    return imagesEnabled;
  }

  public static final void setImagesEnabled(boolean value) {
    ensureInit();
    imagesEnabled = value;
  }

  public static final int getZoomLevel() {
    ensureInit();
    return zoomLevel;
  }

  /**
   * Any int is accepted, and loadSettings also restores this field without checking it.
   */
  public static final void setZoomLevel(int value) {
    ensureInit();
    zoomLevel = value;
  }

  public static final int getScrollSpeed() {
    ensureInit();
    return scrollSpeed;
  }

  public static final void setScrollSpeed(int value) {
    ensureInit();
    scrollSpeed = value;
  }

  public static final int getFontSizeIndex() {
    ensureInit();
    return fontSizeIndex;
  }

  public static final void setFontSizeIndex(int value) {
    ensureInit();
    fontSizeIndex = value;
  }

  public static final boolean getJavascriptEnabled() {
    ensureInit();
    return javascriptEnabled;
  }

  public static final void setJavascriptEnabled(boolean value) {
    ensureInit();
    javascriptEnabled = value;
  }

  public static final boolean getCookiesEnabled() {
    ensureInit();
    return cookiesEnabled;
  }

  public static final void setCookiesEnabled(boolean value) {
    ensureInit();
    cookiesEnabled = value;
  }

  public static final boolean getFullScreen() {
    ensureInit();
    return fullScreen;
  }

  public static final void setFullScreen(boolean value) {
    ensureInit();
    fullScreen = value;
  }

  public static final int getOrientation() {
    ensureInit();
    return orientation;
  }

  public static final void setOrientation(int value) {
    ensureInit();
    orientation = value;
  }

  public static final int getLayoutMode() {
    ensureInit();
    return layoutMode;
  }

  public static final void setLayoutMode(int value) {
    ensureInit();
    layoutMode = value;
  }

  public static final int getPageMode() {
    ensureInit();
    return pageMode;
  }

  public static final void setPageMode(int value) {
    ensureInit();
    pageMode = value;
  }

  public static final boolean getAutoSave() {
    ensureInit();
    return autoSave;
  }

  public static final void setAutoSave(boolean value) {
    ensureInit();
    autoSave = value;
  }

  public static final int getBrightness() {
    ensureInit();
    return brightness;
  }

  public static final void setBrightness(int value) {
    ensureInit();
    brightness = value;
  }

  public static final boolean getVibrateEnabled() {
    ensureInit();
    return vibrateEnabled;
  }

  public static final void setVibrateEnabled(boolean value) {
    ensureInit();
    vibrateEnabled = value;
  }

  public static final boolean getNightMode() {
    ensureInit();
    return nightMode;
  }

  public static final void setNightMode(boolean value) {
    ensureInit();
    nightMode = value;
  }

  public static final int getNetworkMode() {
    ensureInit();
    return networkMode;
  }

  /**
   * An out-of-range value survives until the next saveSettings and loadSettings round, which turns
   * it into 1.
   */
  public static final void setNetworkMode(int value) {
    ensureInit();
    networkMode = value;
  }

  public static final boolean getKeepAlive() {
    ensureInit();
    return keepAlive;
  }

  public static final void setKeepAlive(boolean value) {
    ensureInit();
    keepAlive = value;
  }

  public static final boolean getHintsEnabled() {
    ensureInit();
    return hintsEnabled;
  }

  public static final void setHintsEnabled(boolean value) {
    ensureInit();
    hintsEnabled = value;
  }

  public static final boolean getConfirmExit() {
    ensureInit();
    return confirmExit;
  }

  public static final void setConfirmExit(boolean value) {
    ensureInit();
    confirmExit = value;
  }

  /**
   * Holds one of the states described at ensureInit. It is read without the lock on the fast path
   * and changed under the lock, except by resetStatics.
   */
  public static int initState;
  /**
   * Holds the thread currently running initStatics, so that ensureInit can recognise a re-entrant
   * call; otherwise it is null.
   */
  public static Thread initThread;

  // Lazy static initialisation: 0 = not started, 1 = running, 2 = done, 3 = failed.
  public static void ensureInit() {
    try {
      // Fast path: once initialisation is done, no lock is taken.
      if (initState == 2) return;
      // A call from the initialising thread itself, such as an accessor reached from initStatics,
      // returns at once instead of waiting on itself.
      if (initThread == Thread.currentThread()) return;
      // The Class object for SettingsStore is the monitor that all callers share; the two trailing
      // ints are ignored by AppSupport.
      Class lock = AppSupport.classForName("app.storage.SettingsStore", -92, 0);
      synchronized (lock) {
        // Other threads block here until the running initialisation either finishes or fails.
        while (initState == 1)
          try {
            lock.wait();
          } catch (InterruptedException ex) {
          }
        if (initState == 2) return;
        // After a failure every later call throws. Only resetStatics sets the state back to 0.
        if (initState == 3) throw new Exception();
        // State 1 is claimed under the lock, so only one thread ever runs initStatics at a time.
        initState = 1;
        initThread = Thread.currentThread();
      }
      try {
        // initStatics runs outside the lock while other threads wait in the loop above.
        initStatics();
      } catch (Exception ex) {
        initState = 3;
        ex.printStackTrace();
      }
      // The lock is taken and waiters are woken before throwing, so they see state 3 and throw
      // too.
      if (initState == 3) {
        synchronized (lock) {
          initThread = null;
          lock.notifyAll();
        }
        // The failing thread itself gets a RuntimeException, and later callers get the bare
        // Exception from the state 3 check.
        throw new RuntimeException();
      }
      synchronized (lock) {
        initState = 2;
        lock.notifyAll();
      }
      // AppSupport.afterClassInit does nothing.
      AppSupport.afterClassInit(8, -92, 0);
      initThread = null;
    } catch (Throwable thrown) {
      // The original throwable passes through unchanged, including the bare Exception thrown for
      // state 3.
      throw rethrow(thrown);
    }
  }

  /**
   * Called by ensureInit. A direct call restores the defaults but leaves initState and initThread
   * unchanged.
   */
  public static void initStatics() {
    slot = 3;
    mode = 0;
    soundEnabled = true;
    backgroundColor = 0xFFFFFF;
    homePage = "";
    proxyEnabled = false;
    timeoutMillis = 8000L;
    imagesEnabled = true;
    zoomLevel = 0;
    scrollSpeed = 50;
    fontSizeIndex = 3;
    javascriptEnabled = true;
    cookiesEnabled = true;
    fullScreen = false;
    orientation = 1;
    layoutMode = 1;
    pageMode = 2;
    autoSave = true;
    brightness = 90;
    vibrateEnabled = true;
    nightMode = false;
    networkMode = 1;
    keepAlive = true;
    hintsEnabled = true;
    confirmExit = true;
  }

  /**
   * Every field is zeroed and initState is set to 0, so the next ensureInit runs initStatics
   * again.
   */
  public static void resetStatics() {
    slot = 0;
    mode = 0;
    soundEnabled = false;
    backgroundColor = 0;
    homePage = null;
    proxyEnabled = false;
    timeoutMillis = 0L;
    imagesEnabled = false;
    zoomLevel = 0;
    scrollSpeed = 0;
    fontSizeIndex = 0;
    javascriptEnabled = false;
    cookiesEnabled = false;
    fullScreen = false;
    orientation = 0;
    layoutMode = 0;
    pageMode = 0;
    autoSave = false;
    brightness = 0;
    vibrateEnabled = false;
    nightMode = false;
    networkMode = 0;
    keepAlive = false;
    hintsEnabled = false;
    confirmExit = false;
    initState = 0;
    initThread = null;
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Type erasure turns the cast into a no-op at run time, so the throwable passes through as it
    // is. Declaring RuntimeException as the return type lets callers write "throw rethrow(t)".
    throw (T) thrown;
  }

  // Returns 0 when less than 2048 bytes are free, 1 when there is room, 2 when the store is not open.
  public static final int getStorageStatus(RecordStore store) {
    ensureInit();
    int avail;
    try {
      // store must not be null; every caller checks it before calling.
      avail = store.getSizeAvailable();
    } catch (RecordStoreNotOpenException e) {
      return 2;
    }
    // For example, 2047 free bytes gives 0 and 2048 gives 1.
    return (avail < 2048) ? 0 : 1;
  }

  /**
   * This reads the "WAP" record and blanks it at once, so saved counters are handed out only once.
   * Entries alternate key and value: "a`/`3`/`b`/`4" puts a=3 and b=4 and returns 7. With an odd
   * entry count the last key has no value; the pairs before it are still kept.
   */
  public static final int loadCounters(Hashtable map) {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[0]);
    String data = readRecord("WAP", store);
    // The record is blanked while the store is still open, before the data is parsed.
    putRecord("WAP", "", store);
    closeStore(store);
    int total = 0;
    String[] entries = StoreUtil.splitString(data, "`/`");
    try {
      if (entries != null && entries.length > 1) {
        for (int i = 0; i < entries.length; i += 2) {
          String key = entries[i];
          int value = StoreUtil.parseIntSafe(entries[i + 1]);
          // A key already in map is overwritten with the stored value, not added to.
          map.put(key, new Integer(value));
          total += value;
        }
      }
    } catch (Exception ignored) {
    }
    return total;
  }

  /**
   * Hashtable key order is not defined, so the pair order in the record can change from call to
   * call; loadCounters does not depend on that order. An empty map gives "" and leaves the old
   * record in place.
   */
  public static final void saveCounters(Hashtable map) {
    ensureInit();
    String data = "";
    Enumeration keys = map.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      // Pairs are joined with the same "`/`" separator used inside a pair, which gives the flat
      // key/value list that loadCounters reads.
      if (data.length() > 0) data = data + "`/`";
      // Keys must be Strings and values Integers, or the casts throw. For example, {a=3} gives
      // "a`/`3" with 5 characters, which is not saved, while {a=3, b=4} gives "a`/`3`/`b`/`4" with
      // 13 characters, which is saved.
      data = data + key + "`/`" + ((Integer) map.get(key)).toString();
    }
    // Shorter strings are not stored, and the existing record is left as it is. For example, the
    // single pair "ab`/`1" has 6 characters and is not written.
    if (data.length() > 8) {
      RecordStore store = openStore(StoreUtil.getStoreNames()[0]);
      putRecord("WAP", data, store);
      closeStore(store);
    }
  }

  public static final void loadSettings() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[0]);
    if (store == null) return;
    // A missing "SET" record leaves every field at its current value.
    int id = findRecordId("SET", store);
    if (id == -1) {
      closeStore(store);
      return;
    }
    // Every return inside this try, including the range checks, still passes through finally, so
    // the store is closed.
    try {
      byte[] data = store.getRecord(id);
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      // The leading UTF string is the "SET" key written by saveSettings. Every field below must be
      // read in exactly the order saveSettings writes it.
      dis.readUTF();
      int tab = dis.readInt();
      // Each range check returns early. A bad value leaves that field and all later ones at their
      // current values, while the earlier ones are already applied.
      if (tab < 0 || tab >= 10) return;
      slot = tab;
      int navMode = dis.readInt();
      if (navMode < 0 || navMode > 2) return;
      mode = navMode;
      int font = dis.readInt();
      if (font < 0 || font >= 5) return;
      fontSizeIndex = font;
      // Booleans are applied without any check.
      soundEnabled = dis.readBoolean();
      javascriptEnabled = dis.readBoolean();
      cookiesEnabled = dis.readBoolean();
      int speed = dis.readInt();
      if (speed < 0 || speed > 200) return;
      scrollSpeed = speed;
      fullScreen = dis.readBoolean();
      int orient = dis.readInt();
      if (orient < 0 || orient > 1) return;
      orientation = orient;
      // Read back exactly as saveSettings wrote it, and never null.
      homePage = dis.readUTF();
      proxyEnabled = dis.readBoolean();
      zoomLevel = dis.readInt();
      int color = dis.readInt();
      if (color < 0 || color > 0xFFFFFF) return;
      backgroundColor = color;
      imagesEnabled = dis.readBoolean();
      // This reads the slot that saveSettings fills with a constant true. The value is dropped,
      // but the read must stay so later fields line up.
      dis.readBoolean();
      vibrateEnabled = dis.readBoolean();
      nightMode = dis.readBoolean();
      autoSave = dis.readBoolean();
      int bright = dis.readInt();
      if (bright < 0 || bright > 100) return;
      brightness = bright;
      hintsEnabled = dis.readBoolean();
      keepAlive = dis.readBoolean();
      confirmExit = dis.readBoolean();
      networkMode = dis.readInt();
      // An out-of-range network mode falls back to 1 instead of stopping the load, unlike the
      // checks above.
      if (networkMode < 0 || networkMode > 2) networkMode = 1;
      bais.close();
      dis.close();
    } catch (IOException ignored) {
    } catch (InvalidRecordIDException ignored) {
    } catch (RecordStoreNotOpenException ignored) {
    } catch (RecordStoreException ignored) {
    } finally {
      closeStore(store);
    }
  }

  public static final void saveSettings() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[0]);
    if (store == null) return;
    int status = getStorageStatus(store);
    // Low space shows the error alert and returns. Status 2 still goes on, and the failing
    // setRecord or addRecord is then caught.
    if (status == 0) {
      showError();
      closeStore(store);
      return;
    }
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      // The key goes first so findRecordId can locate this record the same way it finds putRecord
      // entries in this store.
      dos.writeUTF("SET");
      dos.writeInt(slot);
      dos.writeInt(mode);
      dos.writeInt(fontSizeIndex);
      dos.writeBoolean(soundEnabled);
      dos.writeBoolean(javascriptEnabled);
      dos.writeBoolean(cookiesEnabled);
      dos.writeInt(scrollSpeed);
      dos.writeBoolean(fullScreen);
      dos.writeInt(orientation);
      dos.writeUTF(homePage);
      dos.writeBoolean(proxyEnabled);
      dos.writeInt(zoomLevel);
      dos.writeInt(backgroundColor);
      dos.writeBoolean(imagesEnabled);
      // This constant keeps the layout in step with the ignored read in loadSettings.
      dos.writeBoolean(true);
      dos.writeBoolean(vibrateEnabled);
      dos.writeBoolean(nightMode);
      dos.writeBoolean(autoSave);
      dos.writeInt(brightness);
      dos.writeBoolean(hintsEnabled);
      dos.writeBoolean(keepAlive);
      dos.writeBoolean(confirmExit);
      dos.writeInt(networkMode);
      dos.flush();
      byte[] data = baos.toByteArray();
      // The lookup runs after the data is built, and a "SET" record that is found is overwritten
      // in place instead of a second one being added.
      int existingId = findRecordId("SET", store);
      if (existingId != -1) {
        store.setRecord(existingId, data, 0, data.length);
      } else {
        store.addRecord(data, 0, data.length);
      }
      dos.close();
      baos.close();
    } catch (InvalidRecordIDException ignored) {
    } catch (RecordStoreNotOpenException ignored) {
    } catch (RecordStoreException ignored) {
    } catch (IOException ignored) {
    } finally {
      closeStore(store);
    }
  }

  /**
   * Reads store 0 under "KEY" through getValue, so the same null and "" results described there
   * apply.
   */
  public static final String getKey() {
    ensureInit();
    return getValue("KEY");
  }

  public static final void setKey(String key) {
    ensureInit();
    putValue("KEY", key);
  }

  /**
   * Same pattern as getKey under "SN"; the CVER pair below follows it too.
   */
  public static final String getSerialNumber() {
    ensureInit();
    return getValue("SN");
  }

  public static final void setSerialNumber(String serial) {
    ensureInit();
    putValue("SN", serial);
  }

  public static final String getClientVersion() {
    ensureInit();
    return getValue("CVER");
  }

  public static final void setClientVersion(String version) {
    ensureInit();
    putValue("CVER", version);
  }

  public static final int getDataSize() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[3]);
    // readRecord gives null for a missing record and "" for a blanked one, and both go to
    // parseIntSafe.
    String value = readRecord("dsize", store);
    closeStore(store);
    return StoreUtil.parseIntSafe(value);
  }

  public static final void clearDataSize() {
    ensureInit();
    RecordStore store = openStore(StoreUtil.getStoreNames()[3]);
    // The counter is blanked rather than its record being deleted.
    putRecord("dsize", "", store);
    closeStore(store);
  }

  public static final void addDataSize(int amount) {
    ensureInit();
    // Zero and negative amounts are ignored.
    if (amount <= 0) return;
    RecordStore store = openStore(StoreUtil.getStoreNames()[3]);
    String value = readRecord("dsize", store);
    int total = StoreUtil.parseIntSafe(value);
    // For example, a stored "120" plus an amount of 30 stores "150".
    total += amount;
    // The sum uses int arithmetic, so a total above 2147483647 wraps to a negative number before
    // it is stored.
    putRecord("dsize", String.valueOf(total), store);
    closeStore(store);
  }

  public static final String getHistory() {
    ensureInit();
    // Kept in store 0 under "his", separate from StoreUtil.history, which Host fills from the open
    // tabs.
    return getValue("his");
  }

  public static final void setHistory(String history) {
    ensureInit();
    putValue("his", history);
  }

  public static final void setReweb(String value) {
    ensureInit();
    // Stored in store 0 under "REWEB" through putValue, replacing any earlier value.
    putValue("REWEB", value);
  }
}
