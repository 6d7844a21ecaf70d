/*
 * One saved bookmark, as filled by SettingsStore.loadBookmarks, with its record id.
 */
package app.storage;

public class Bookmark {
	public String title;
	public String url;
	public String note;
	public boolean checked;
	public int recordId;
}
