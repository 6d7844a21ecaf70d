/*
 * Boots MicroEmulator headless on app.storage.Host with the system class loader, and caches the
 * MIDlet it starts.
 */
package app.storage;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the program as the README does, once per test JVM, and hands out the running MIDlet.
 */
final class Started {

	private static Host host;

	static synchronized Host host() throws InterruptedException {
		if (host == null) {
			Headless.main(new String[] {"--appclassloader", "system", "app.storage.Host"});
			// Waits at most about ten seconds (200 × 50 ms) for Host.display. On timeout it still
			// returns whatever MIDlet is current.
			for (int i = 0; i < 200 && Host.display == null; i++) {
				Thread.sleep(50);
			}
			host = (Host) MIDletBridge.getCurrentMIDlet();
		}
		return host;
	}
}
