/*
 * Static adapters that forward to Class.forName and RecordStore.openRecordStore and discard two
 * trailing int arguments, plus an initialisation hook that does nothing.
 */
package app;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class AppSupport {

	public static Class classForName(String name, int ignoredA, int ignoredB) throws ClassNotFoundException {
		return Class.forName(name);
	}

	/**
	 * authmode and writable go straight to RecordStore.openRecordStore; the two trailing ints are
	 * never read.
	 */
	public static RecordStore openRecordStore(String name, boolean create, int authmode, boolean writable,
			int ignoredA, int ignoredB) throws RecordStoreException {
		return RecordStore.openRecordStore(name, create, authmode, writable);
	}

	/**
	 * Called once a class has finished its static initialisation; nothing more is needed here.
	 */
	public static void afterClassInit(int classId, int ignoredA, int ignoredB) {
	}
}
