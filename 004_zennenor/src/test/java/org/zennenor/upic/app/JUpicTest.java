/*
 * Starts the program and checks the main window's menu titles and panes, that a link on the Help >
 * Samples page opens a sample piece, and that no two menu items share a shortcut or a label. check
 * walks each menu recursively. The whole bar shares one map of accelerators, while each menu gets
 * its own map of labels, so the same label may appear in different menus. page is static so that
 * the anonymous Runnable can store the editor pane it finds.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.Tools;

public class JUpicTest {
	@Test
	public void mainStartsTheMainWindowWithANewPiece() throws Exception {
		Program.start();
		assertTrue(Program.frame.isShowing());
		JMenuBar bar = Program.frame.getJMenuBar();
		StringBuilder menus = new StringBuilder();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.append(bar.getMenu(i).getText()).append(' ');
		// Each title is followed by a space, which is why the expected text ends with one.
		assertEquals("File Edit View Effects Tools Help ", menus.toString());
		assertNotNull(Program.find(Program.frame, Tools.class));
		assertNotNull(Program.find(Program.frame, PianoView.class));
		assertTrue(Program.view.getModel() == Program.app.getPiece());
	}

	/**
	 * Static because it is set inside an anonymous Runnable and read later on the test thread.
	 */
	static JEditorPane page;

	/** Help > Samples lists a sample piece: its link opens it in a window. */
	@Test
	public void aSampleOpensFromItsLinkInHelpSamples() throws Exception {
		Program.start();
		Program.click("Help", "Samples");
		Program.edt(new Runnable() {
			public void run() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i] instanceof Dialog && windows[i].isShowing() && "Samples".equals(((Dialog) windows[i]).getTitle()))
						page = (JEditorPane) Program.find(windows[i], JEditorPane.class);
			}
		});
		// the page loads in the background
		for (int i = 0; i < 100 && !page.getText().contains("href"); i++)
			Thread.sleep(100);
		Program.edt(new Runnable() {
			public void run() {
				// The first A tag's href is resolved against the page's own URL and fired as an
				// ACTIVATED hyperlink event, as a click on the link would be.
				HTMLDocument.Iterator link = ((HTMLDocument) page.getDocument()).getIterator(HTML.Tag.A);
				try {
					URL url = new URL(page.getPage(), (String) link.getAttributes().getAttribute(HTML.Attribute.HREF));
					page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, url));
				} catch (java.net.MalformedURLException e) {
					throw new RuntimeException(e);
				}
				// Checked in the same event-thread run, so the test expects the sample window to
				// be open once the event returns, with a piece of three sounds.
				assertEquals(3, Program.last().getPiece().getSoundCount());
				assertTrue(Program.last().getMainWindow().isShowing());
			}
		});
	}

	/** Each shortcut and each item of a menu belongs to one action. */
	@Test
	public void noTwoItemsShareAShortcutOrALabel() throws Exception {
		Program.start();
		JMenuBar bar = Program.frame.getJMenuBar();
		// A single map for the whole bar: a shortcut used in any two menus fails the test.
		HashMap keys = new HashMap();
		for (int i = 0; i < bar.getMenuCount(); i++)
			check(bar.getMenu(i), keys);
	}

	static void check(JMenu menu, HashMap keys) {
		// A fresh map per menu, so labels need only be unique within one menu.
		HashMap labels = new HashMap();
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			// JMenu.getItem gives null for entries that are not menu items, such as separators,
			// and these are skipped.
			if (item == null)
				continue;
			// HashMap.put returns the earlier value for the key, so a non-null result means a
			// repeated label; the message names the menu and the item.
			assertTrue(menu.getText() + " > " + item.getText(), labels.put(item.getText(), item) == null);
			if (item.getAccelerator() != null)
				assertTrue(item.getText() + " " + item.getAccelerator(), keys.put(item.getAccelerator(), item) == null);
			// Submenus are checked with the same accelerator map but with their own label map.
			if (item instanceof JMenu)
				check((JMenu) item, keys);
		}
	}
}
