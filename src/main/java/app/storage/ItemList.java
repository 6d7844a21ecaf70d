/*
 * Draws lines on whichever Graphics is held in graphics, which must be set before drawLine is
 * called.
 */
package app.storage;

import javax.microedition.lcdui.Graphics;

/**
 * A list of items drawn on the graphics it is given.
 */
public class ItemList {

	public Graphics graphics;

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}
}
