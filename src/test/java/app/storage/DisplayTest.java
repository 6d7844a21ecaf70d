/*
 * Exercises the screen helpers inside the MicroEmulator instance that Started.host boots once.
 * Alerts and SMS results are checked through what the Display shows, drawing through pixels read
 * back from an Image, and list clearing through the list's size.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class DisplayTest {

	@Before
	public void started() throws Exception {
		Started.host();
	}

	/**
	 * Display.setCurrent(Alert) shows the alert through MicroEmulator's event thread, so wait for it.
	 */
	private static Alert alertShowing(String text) throws InterruptedException {
		// Polls up to 100 times, 20 ms apart, which is about two seconds. Matching the text as
		// well keeps an older alert still on screen from passing.
		for (int i = 0; i < 100; i++) {
			Object current = Host.display.display.getCurrent();
			if (current instanceof Alert && text.equals(((Alert) current).getString())) {
				return (Alert) current;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no alert showing " + text);
	}

	@Test
	public void alertsShowTitleAndText() throws Exception {
		StoreUtil.showAlert(Host.display, "Saved", new Form("next"));
		assertEquals(WebClient.messages[0], alertShowing("Saved").getTitle());

		SettingsStore.showError();
		assertEquals(WebClient.messages[0], alertShowing(WebClient.messages[48]).getTitle());
	}

	@Test
	public void smsSentAndFailed() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The sms Connection prints "SMS to <number>: <text>" with println, so the buffer catches
		// it. Restoring System.out in finally keeps later output normal even if the send throws.
		System.setOut(new PrintStream(printed, true));
		try {
			StoreUtil.sendSmsWithResult("5551234", "hello there");
		}
		finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().indexOf("5551234: hello there") != -1);
		alertShowing(WebClient.messages[2]);

		// The sms Connection rejects an address with nothing after "://", and this empty number is
		// expected to end in the messages[3] alert.
		StoreUtil.sendSmsWithResult("", "hello");
		alertShowing(WebClient.messages[3]);
	}

	@Test
	public void graphicsFadeLinesScaleIconsAndClearList() {
		Image image = Image.createImage(10, 10);
		ItemList list = new ItemList();
		list.graphics = image.getGraphics();
		StoreUtil.drawFadeLines(0x102030, null, list, 0, 9, 0, 3);
		StoreUtil.drawFadeLinesWith(0x405060, image.getGraphics(), null, 0, 9, 9, false, 2);
		int[] column = new int[10];
		// Reads the one-pixel column at x = 2 over rows 0 to 9, with scan length 1 so each row
		// fills its own slot.
		image.getRGB(column, 0, 1, 2, 0, 1, 10);
		// Each drawn line steps 5 in every channel. From the top, three lines run 0x102030,
		// 0x152535, 0x1a2a3a. From the bottom, two lines run upward 0x405060, 0x455565. Alpha is
		// masked off.
		assertEquals(0x102030, column[0] & 0xffffff);
		assertEquals(0x152535, column[1] & 0xffffff);
		assertEquals(0x1a2a3a, column[2] & 0xffffff);
		assertEquals(0x405060, column[9] & 0xffffff);
		assertEquals(0x455565, column[8] & 0xffffff);

		Image scaled = StoreUtil.scaleImage(image, 4, 7);
		assertEquals(4, scaled.getWidth());
		assertEquals(7, scaled.getHeight());

		assertNotNull(StoreUtil.pageIcon);
		assertNotNull(StoreUtil.pageIconAlt);

		List items = new List("items", Choice.IMPLICIT, new String[] {"a", "b", "c"}, null);
		StoreUtil.clearList(items);
		assertEquals(0, items.size());
	}
}
