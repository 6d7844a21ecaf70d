/*
 * Abstract base for drawing one item at a given vertical offset and reporting its size; setLevel
 * and fillItems are optional hooks with empty defaults.
 */
package app.storage;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import app.DisplayAccess;

public abstract class Renderer {
    public abstract void paint(Config config, DisplayAccess disp, Displayable parentView, int y, int itemId, boolean isFocused);
    public abstract int getWidth();
    public abstract int getHeight();

    public void setLevel(int level) {
    }

    /**
     * Empty default, so subclasses that need no filling can leave it alone.
     */
    public void fillItems(ItemList itemList, Vector items, boolean randomize) {
    }
}
