/*
 * Round-trips each SettingsStore record kind through the emulator's record stores: settings,
 * key-value strings, bookmarks, favorites, open tabs, counters and data size. Every test starts
 * from emptied stores and a fresh StoreUtil.history. Most tests save, then overwrite the live
 * values, then load, which proves that the result came from storage.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class StorageTest {

	/**
	 * Emptying the stores and the history also discards what HostTest saved, because all test
	 * classes share one running Host.
	 */
	@Before
	public void startedWithEmptyStores() throws Exception {
		Started.host();
		SettingsStore.clearAllStores();
		StoreUtil.history = new Vector();
	}

	@Test
	public void settingsRoundTripStopAtOutOfRangeAndDefaults() {
		SettingsStore.setSlot(5);
		SettingsStore.setMode(2);
		SettingsStore.setFontSizeIndex(1);
		SettingsStore.setScrollSpeed(120);
		SettingsStore.setBrightness(40);
		SettingsStore.setNetworkMode(2);
		SettingsStore.saveSettings();
		SettingsStore.setSlot(0);
		SettingsStore.setMode(0);
		SettingsStore.setFontSizeIndex(4);
		SettingsStore.setScrollSpeed(10);
		SettingsStore.setBrightness(100);
		SettingsStore.setNetworkMode(0);
		SettingsStore.loadSettings();
		assertEquals(5, SettingsStore.getSlot());
		assertEquals(2, SettingsStore.getMode());
		assertEquals(1, SettingsStore.getFontSizeIndex());
		assertEquals(120, SettingsStore.getScrollSpeed());
		assertEquals(40, SettingsStore.getBrightness());
		assertEquals(2, SettingsStore.getNetworkMode());

		// Font index 7 is rejected on load. Slot 6 still comes back, but the font index keeps its
		// live 2 and the scroll speed keeps its live 10 instead of the saved 120, so loading stops
		// at the first out-of-range field.
		SettingsStore.setSlot(6);
		SettingsStore.setFontSizeIndex(7);
		SettingsStore.saveSettings();
		SettingsStore.setSlot(0);
		SettingsStore.setFontSizeIndex(2);
		SettingsStore.setScrollSpeed(10);
		SettingsStore.loadSettings();
		assertEquals(6, SettingsStore.getSlot());
		assertEquals(2, SettingsStore.getFontSizeIndex());
		assertEquals(10, SettingsStore.getScrollSpeed());

		SettingsStore.resetDefaults();
		assertEquals(3, SettingsStore.getSlot());
		assertEquals(3, SettingsStore.getFontSizeIndex());
		assertEquals(50, SettingsStore.getScrollSpeed());
		assertEquals(18000L, SettingsStore.getTimeoutMillis());
	}

	@Test
	public void keyValueRecordsReadBackWhatWasWritten() {
		SettingsStore.setKey("k1");
		SettingsStore.setSerialNumber("sn2");
		SettingsStore.setClientVersion("5.1");
		SettingsStore.setHistory("a b c");
		SettingsStore.setRememberedUrl("http://r.example/");
		SettingsStore.setReweb("on");
		// Writing the key again replaces the first value without disturbing the other keys.
		SettingsStore.setKey("k2");
		assertEquals("k2", SettingsStore.getKey());
		assertEquals("sn2", SettingsStore.getSerialNumber());
		assertEquals("5.1", SettingsStore.getClientVersion());
		assertEquals("a b c", SettingsStore.getHistory());
		assertEquals("http://r.example/", SettingsStore.getRememberedUrl());
		// setReweb stores its value under the key "REWEB", and an unknown key reads as null.
		assertEquals("on", SettingsStore.getValue("REWEB"));
		assertNull(SettingsStore.getValue("absent"));
	}

	@Test
	public void bookmarksSaveUpdateSortRemoveExportImportClear() {
		// Record id -1 adds a bookmark and returns its new id. Passing an existing id rewrites
		// that record and returns the same id.
		int first = SettingsStore.saveBookmark(-1, "One", "http://1/", "n1", false);
		int second = SettingsStore.saveBookmark(-1, "Two", "http://2/", "n2", true);
		assertEquals(second, SettingsStore.saveBookmark(second, "Two!", "http://2b/", "n2b", false));
		Bookmark[] marks = SettingsStore.loadBookmarks();
		assertEquals(2, marks.length);
		assertEquals(first, marks[0].recordId);
		assertEquals("Two!", marks[1].title);
		assertEquals("http://2b/", marks[1].url);
		// The serialized form is the messages[47] prefix, then title|note|url for each bookmark,
		// each one ended by a backtick.
		assertEquals(WebClient.messages[47] + "One|n1|http://1/`Two!|n2b|http://2b/`",
				SettingsStore.serializeBookmarks());

		SettingsStore.removeBookmark(first);
		// Parsing "A | b | c" gives title "A", note "b" and URL " c" with its leading space kept.
		// Text without two '|' separators adds nothing, so the list ends up holding "Two!" and
		// "A".
		SettingsStore.parseAndSaveBookmark("A | b | c");
		SettingsStore.parseAndSaveBookmark("no separator");
		SettingsStore.parseAndSaveBookmark("one|separator");
		marks = SettingsStore.loadBookmarks();
		assertEquals(2, marks.length);
		assertEquals("A", marks[1].title);
		assertEquals("b", marks[1].note);
		assertEquals(" c", marks[1].url);

		SettingsStore.clearBookmarks();
		assertEquals(0, SettingsStore.loadBookmarks().length);
	}

	@Test
	public void favoritesSaveListRemoveClear() {
		SettingsStore.saveFavorite(-1, "Fav one");
		SettingsStore.saveFavorite(-1, "Fav two");
		Vector favorites = SettingsStore.listFavorites();
		assertEquals(2, favorites.size());
		// Each favorite is a String[] with its record id as text at [0] and its text at [1]. Their
		// order is not relied on.
		String[] one = (String[]) favorites.elementAt(0);
		String[] two = (String[]) favorites.elementAt(1);
		assertTrue(one[1].equals("Fav one") ? two[1].equals("Fav two") : two[1].equals("Fav one"));

		SettingsStore.removeFavorite(Integer.parseInt(one[0]));
		favorites = SettingsStore.listFavorites();
		assertEquals(1, favorites.size());
		assertEquals(two[1], ((String[]) favorites.elementAt(0))[1]);

		SettingsStore.clearFavorites();
		assertEquals(0, SettingsStore.listFavorites().size());
	}

	@Test
	public void openTabsAddReplaceRemoveAndLoad() {
		// addHistory keys tabs by id, so adding id 2 again replaces its title, URL and flag in
		// place. Because loadOpenTabs reads the result back, both addHistory and removeHistory are
		// shown to save the open tabs.
		StoreUtil.addHistory(1, "T1", "http://1/", false);
		StoreUtil.addHistory(2, "T2", "http://2/", true);
		StoreUtil.addHistory(3, "T3", "http://3/", false);
		StoreUtil.addHistory(2, "T2b", "http://2b/", false);
		StoreUtil.removeHistory(1);
		Vector tabs = SettingsStore.loadOpenTabs();
		assertEquals(2, tabs.size());
		// With id 1 removed, the replaced tab 2 keeps its place ahead of tab 3.
		Object[] tab = (Object[]) tabs.elementAt(0);
		assertEquals("T2b", tab[0]);
		assertEquals("http://2b/", tab[1]);
		assertEquals(Boolean.FALSE, tab[2]);
		assertEquals(new Integer(2), tab[3]);
		assertEquals(new Integer(3), ((Object[]) tabs.elementAt(1))[3]);

		for (int id = 4; id <= 6; id++) {
			StoreUtil.addHistory(id, "T" + id, "http://" + id + "/", false);
		}
		// Ids 2 to 6 make five tabs. Re-adding id 4 replaces that tab rather than appending one,
		// so the count stays 5.
		StoreUtil.addHistory(4, "T4b", "http://4b/", false);
		tabs = SettingsStore.loadOpenTabs();
		assertEquals(5, tabs.size());
		assertEquals(new Integer(2), ((Object[]) tabs.elementAt(0))[3]);
	}

	@Test
	public void countersAreHandedOutOnce() {
		Hashtable saved = new Hashtable();
		saved.put("pages", new Integer(3));
		saved.put("images", new Integer(4));
		SettingsStore.saveCounters(saved);
		Hashtable loaded = new Hashtable();
		// loadCounters fills the table and returns the sum, 3 + 4 = 7. A second load returns 0, so
		// stored counters are handed out only once.
		assertEquals(7, SettingsStore.loadCounters(loaded));
		assertEquals(saved, loaded);
		assertEquals(0, SettingsStore.loadCounters(new Hashtable()));
	}

	@Test
	public void dataSizeAddsPositiveAmountsAndClears() {
		SettingsStore.addDataSize(120);
		SettingsStore.addDataSize(30);
		// The negative amount is ignored: 120 + 30 = 150.
		SettingsStore.addDataSize(-5);
		assertEquals(150, SettingsStore.getDataSize());
		SettingsStore.clearDataSize();
		assertEquals(0, SettingsStore.getDataSize());
	}

	@Test
	public void clearAllStoresEmptiesEveryStore() {
		SettingsStore.putValue("k", "v");
		SettingsStore.saveBookmark(-1, "B", "http://b/", "", false);
		SettingsStore.setRememberedUrl("http://r/");
		SettingsStore.saveFavorite(-1, "F");
		SettingsStore.clearAllStores();
		assertNull(SettingsStore.getValue("k"));
		assertEquals(0, SettingsStore.loadBookmarks().length);
		assertNull(SettingsStore.getRememberedUrl());
		assertEquals(0, SettingsStore.listFavorites().size());
	}
}
