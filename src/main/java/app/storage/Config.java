/*
 * Holds one SettingsStore, whose constructor runs the shared static initialisation.
 */
package app.storage;

public class Config {
	public SettingsStore settings = new SettingsStore();
}
