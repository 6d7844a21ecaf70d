/*
 * Wraps one Display and forwards screen changes to it; the two-argument form shows the alert
 * first, then next once the alert is dismissed.
 */
package app;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Holds the MIDlet's Display and puts screens on it.
 */
public class DisplayAccess {

	public Display display;

	public DisplayAccess(Display display) {
		this.display = display;
	}

	public void setCurrent(Displayable next) {
		display.setCurrent(next);
	}

	public void setCurrent(Alert alert, Displayable next) {
		display.setCurrent(alert, next);
	}
}
