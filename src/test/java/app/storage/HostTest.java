/*
 * Checks that startApp restores a previous run. The test saves settings and one open tab,
 * overwrites the live values, then expects startApp to read slot 7, the home page and the tab back
 * into SettingsStore and StoreUtil.history.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import org.junit.Test;

public class HostTest {

	@Test
	public void startSetsDisplayAndLoadsSavedSettingsAndTabs() throws Exception {
		Host host = Started.host();
		assertNotNull(Host.display);

		SettingsStore.setSlot(7);
		SettingsStore.setHomePage("http://home.example/");
		SettingsStore.saveSettings();
		Vector tabs = new Vector();
		// A tab is stored as a title, a URL, a Boolean flag and an Integer id.
		tabs.addElement(new Object[] {"Tab", "http://tab.example/", Boolean.TRUE, new Integer(4)});
		SettingsStore.saveOpenTabs(tabs);
		SettingsStore.setSlot(1);
		SettingsStore.setHomePage("");
		StoreUtil.history = new Vector();

		host.startApp();

		assertEquals(7, SettingsStore.getSlot());
		assertEquals("http://home.example/", SettingsStore.getHomePage());
		assertEquals(1, StoreUtil.history.size());
		Object[] tab = (Object[]) StoreUtil.history.elementAt(0);
		assertEquals("http://tab.example/", tab[1]);
		assertEquals(new Integer(4), tab[3]);
	}
}
