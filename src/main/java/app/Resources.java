/*
 * Loads an image from a resource path; both int arguments are ignored.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Resources {

	/**
	 * The image at the given resource path.
	 */
	public static Image createImage(String path, int ignoredA, int ignoredB) throws IOException {
		return Image.createImage(path);
	}
}
