/*
 * Checks saving and reopening through the File menu of the shared program. A menu item that may
 * open a file dialog is clicked with invokeLater, so the test thread stays free to wait for the
 * dialog, fill in the file and approve it. Titles are read only after the event queue settles. The
 * first test follows the changed mark in the window title across a first Save that asks for a file
 * and a second that does not. The second saves a red waveform and changed View settings, opens the
 * file in a new window, and compares the piece and the View menu's ticks.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.AppContext;
import org.zennenor.util.Document;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.view.Visualization;

/** File > Save Piece keeps the piece's file and clears its changed mark; colours and View settings (and ticks) survive Save and Open. */
public class SaveTest {
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		Program.start();
		// A temp file name is reused as a fresh directory for the saved pieces.
		dir = File.createTempFile("pieces", "");
		dir.delete();
		dir.mkdir();
	}

	static void addSound(final double t) throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				SimpleSound s = new SimpleSound();
				// Each added sound runs 1 s, rising from 440 Hz at t to 660 Hz at t + 1.
				s.addPoint(t, 440);
				s.addPoint(t + 1, 660);
				Program.app.getDocumentBean().getChild("sounds").addItem("0", s);
			}
		});
	}

	/** The file dialog showing, or null. */
	static JFileChooser chooser() {
		Window[] windows = Window.getWindows();
		// Only a showing dialog that contains a JFileChooser counts, so the hidden start dialogs
		// are skipped.
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof Dialog && windows[i].isShowing()
					&& Program.find(windows[i], JFileChooser.class) != null)
				return (JFileChooser) Program.find(windows[i], JFileChooser.class);
		return null;
	}

	/** Clicks File > item; if file is not null, chooses it in the file dialog the item opens. */
	static void click(String item, final File file) throws Exception {
		final JMenuItem menuItem = Program.item("File", item);
		// Uses invokeLater rather than Program.edt because, if the item shows a modal dialog, an
		// event-thread call would block until the dialog closed and the test could never reach it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				menuItem.doClick();
			}
		});
		if (file == null)
			return;
		// Polls for up to 10 s for the dialog to appear.
		for (int i = 0; i < 100 && chooser() == null; i++)
			Thread.sleep(100);
		final JFileChooser c = chooser();
		Program.edt(new Runnable() {
			public void run() {
				c.setSelectedFile(file);
				c.approveSelection();
			}
		});
	}

	static String title() throws Exception {
		// An empty run lets pending title updates finish first.
		Program.edt(new Runnable() {
			public void run() {
			}
		});
		return Program.frame.getTitle();
	}

	static String appTitle() {
		return AppContext.getInstance().getApplicationTitle();
	}

	@Test
	public void saveKeepsTheFileAndClearsTheChangedMark() throws Exception {
		File file = new File(dir, "p.upic");
		addSound(1);
		// The changed piece, with no file yet, has a title ending in "* - " and the application
		// title.
		assertTrue(title().endsWith("* - " + appTitle()));
		click("Save Piece", file);
		// The title shows the file name without its extension, so p.upic gives "p - " plus the
		// application title.
		for (int i = 0; i < 100 && !title().equals("p - " + appTitle()); i++)
			Thread.sleep(100);
		assertEquals("p - " + appTitle(), title());

		// a change marks the piece again; Save writes it to its file without a dialog
		addSound(3);
		assertEquals("p* - " + appTitle(), title());
		click("Save Piece", null);
		for (int i = 0; i < 50 && !title().equals("p - " + appTitle()); i++)
			Thread.sleep(100);
		// No dialog appeared, since the piece already has its file.
		assertTrue(chooser() == null);
		assertEquals("p - " + appTitle(), title());
		// Reads the file back on its own; both added sounds must have been written.
		Piece saved = (Piece) Document.load(file.toURI().toURL(), null, null);
		assertEquals(2, saved.getSoundCount());
	}

	@Test
	public void aWaveformsColourAndTheViewSettingsSurviveSaveAndOpen() throws Exception {
		final File file = new File(dir, "colours.upic");
		final MainPanel panel = (MainPanel) Program.app.getViewContainer();
		Program.edt(new Runnable() {
			public void run() {
				// the Waveforms pane's "+" adds a waveform to the piece; it is made red
				buttonOf(panel.getWaveEditor(), "+").doClick();
				((Waveform) Program.app.getPiece().getWaveforms().get(0)).setColor(Color.RED);
				// levels shown, time lines hidden
				Program.item("View", "Show Levels").doClick();
				((JMenu) Program.item("View", "Time Scale")).getItem(0).doClick();
			}
		});
		// the piece is written and read back without an error message
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream messages = new java.io.ByteArrayOutputStream();
		// Captures System.err during Save and Open, and the capture must stay empty. The finally
		// restores the stream even when a wait or click fails.
		System.setErr(new java.io.PrintStream(messages, true));
		try {
			click("Save Piece As", file);
			// Waits for the file to be written, then 500 ms more before opening it.
			for (int i = 0; i < 100 && file.length() == 0; i++)
				Thread.sleep(100);
			Thread.sleep(500);
			click("Open Piece", file);
			// Open Piece opens a new window, which last() returns once it is registered.
			for (int i = 0; i < 100 && Program.last() == Program.app; i++)
				Thread.sleep(100);
			Program.settle();
		} finally {
			System.setErr(err);
		}
		assertEquals("", messages.toString());
		Piece opened = Program.last().getPiece();
		assertEquals(Color.RED, ((Waveform) opened.getWaveforms().get(0)).getColor());
		PieceVisualization v = (PieceVisualization) opened.getProp("visualization");
		assertTrue(v.getSounds().isShowLevels() && !v.getScoreGrid().isDrawTimeLines());
		// the opened window's View menu ticks what its view shows
		JMenuBar bar = ((JFrame) Program.last().getMainWindow()).getJMenuBar();
		assertTrue(Program.item(bar, "View", "Show Levels").isSelected());
		assertTrue(!((JMenu) Program.item(bar, "View", "Time Scale")).getItem(0).isSelected());
		// The Time Scale item's parent is the View menu's popup, so every toggle item in it,
		// submenus included, is checked against v.
		assertTicks(Program.item(bar, "View", "Time Scale").getParent(), v);
	}

	/** Every visualization check item under menu is ticked as its action reads v. */
	static void assertTicks(Component menu, Visualization v) {
		// Recurses through getSubElements, where a JMenu yields its popup and the popup yields its
		// items, so nested submenus are reached. The item text serves as the failure message.
		MenuElement[] items = ((MenuElement) menu).getSubElements();
		for (int i = 0; i < items.length; i++) {
			Object a = items[i] instanceof JMenuItem ? ((JMenuItem) items[i]).getAction() : null;
			if (a instanceof VisualizationToggleAction)
				assertEquals(((JMenuItem) items[i]).getText(), ((VisualizationToggleAction) a).isSelected(v), ((JMenuItem) items[i]).isSelected());
			assertTicks(items[i].getComponent(), v);
		}
	}

	static JButton buttonOf(Container c, String text) {
		// Searches depth-first like Program.find, but matches a JButton by exact text; returns
		// null if none matches.
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof JButton && text.equals(((JButton) c.getComponent(i)).getText()))
				return (JButton) c.getComponent(i);
			JButton b = c.getComponent(i) instanceof Container ? buttonOf((Container) c.getComponent(i), text) : null;
			if (b != null)
				return b;
		}
		return null;
	}
}
