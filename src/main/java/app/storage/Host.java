/*
 * On each startApp call it wraps the MIDlet's Display in DisplayAccess, loads the saved settings,
 * then puts the saved open tabs into StoreUtil.history.
 */
package app.storage;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.DisplayAccess;

/**
 * The MIDlet: sets the display and loads the saved settings and open tabs.
 */
public class Host extends MIDlet {

	public static DisplayAccess display;

	protected void startApp() {
		display = new DisplayAccess(Display.getDisplay(this));
		SettingsStore.loadSettings();
		StoreUtil.history = SettingsStore.loadOpenTabs();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
