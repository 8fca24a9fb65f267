/*
 * Starts the program once per JVM and hands its main frame to every UI test. openMainWindow points
 * user.home at a new empty temporary directory, creates the context, runs main on the event
 * thread, and then clicks through the first-run dialogs from the test thread while startupDialog
 * runs on a thread of its own. button, item and find search component and menu trees, and the
 * other test classes rely on them as well. The test checks that a new empty piece opens with the
 * expected tabs, toolbars and menus.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.HighCContext;
import org.zennenor.util.MainFrame;
import org.zennenor.util.gadget.StatusBar;
import org.zennenor.util.panes.TagPanel;

/**
 * The start of the program from behind the registration, online and expiry checks of
 * HighCContext.start: the window of a new piece, then the startup dialogs of a first run.
 */
public class StartupTest {
	/**
	 * The static field and the synchronized method make every later call return the same window
	 * without starting the program again.
	 */
	private static MainFrame frame;

	/**
	 * Starts the program as HighCContext.start goes on after its checks (a context exists, so
	 * JUpic.main opens the first window) and answers the startup dialogs.
	 */
	public static synchronized MainFrame openMainWindow() throws Exception {
		if (frame != null)
			return frame;
		// createTempFile reserves a unique name, and delete plus mkdirs turns that name into an
		// empty directory, so whatever the program reads under user.home starts out empty.
		File home = File.createTempFile("home", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		final JUpic params = new JUpic(new String[0]);
		new HighCContext(params);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JUpic.main(new String[0]);
			}
		});
		// startupDialog blocks while its dialogs are open, so it runs on its own thread while this
		// thread polls every 200 ms for as long as that thread is alive.
		Thread dialogs = new Thread(new Runnable() {
			public void run() {
				params.startupDialog();
			}
		});
		dialogs.start();
		List titles = new ArrayList();
		while (dialogs.isAlive()) {
			dialogs.join(200);
			for (final Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// The first dialog is closed with "I Agree" and later ones with "Close"; the
					// title of each dialog clicked is recorded in order.
					final AbstractButton close = button(w, titles.isEmpty() ? "I Agree" : "Close");
					if (close != null) {
						titles.add(((JDialog) w).getTitle());
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								close.doClick();
							}
						});
					}
				}
			}
		}
		String title = params.applicationTitle();
		// Exactly two dialogs must appear, the agreement first and then the hints.
		assertEquals("[" + title + " - end-user agreement, " + title + " - hints]", titles.toString());
		// If more than one MainFrame is showing, the last one in getWindows order is kept.
		for (Window w : Window.getWindows())
			if (w instanceof MainFrame && w.isShowing())
				frame = (MainFrame) w;
		return frame;
	}

	/**
	 * A pre-order depth-first search: c itself is checked before its children, the first match in
	 * component order is returned, and null means none was found.
	 */
	static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				AbstractButton b = button(k, text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** The menu item reached by the given texts, e.g. "Edit", "Copy"; the first one of each text. */
	static JMenuItem item(MainFrame frame, String... path) {
		JMenuItem item = null;
		// At the menu-bar level the loop has no break, so the last menu whose text matches is
		// kept.
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			if (frame.getJMenuBar().getMenu(i).getText().equals(path[0]))
				item = frame.getJMenuBar().getMenu(i);
		// Below the menu bar each step keeps the first item with the text and skips null entries
		// such as separators. Every step except the last must be a JMenu, and a missing step fails
		// with its text as the message.
		for (int k = 1; k < path.length; k++) {
			JMenu menu = (JMenu) item;
			item = null;
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && menu.getItem(i).getText().equals(path[k]) && item == null)
					item = menu.getItem(i);
			assertNotNull(path[k], item);
		}
		return item;
	}

	/**
	 * Collects in pre-order, including c itself. found is returned, so a caller can pass a fresh
	 * list or keep adding to one it already holds.
	 */
	static List find(Component c, Class type, List found) {
		if (type.isInstance(c))
			found.add(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				find(k, type, found);
		return found;
	}

	@Test
	public void opensTheMainWindowOfANewPiece() throws Exception {
		MainFrame window = openMainWindow();
		assertNotNull(window);
		PieceWorkspace app = (PieceWorkspace) HighCContext.getInstance().getWindows().get(0);
		assertTrue(app.getDocument() instanceof Piece);
		assertEquals(0, ((Piece) app.getDocument()).getSounds().size());

		StringBuffer tabs = new StringBuffer();
		// The titles of every tabbed pane are collected in tree order, each followed by a space.
		for (Object o : find(window, JTabbedPane.class, new ArrayList()))
			for (int i = 0; i < ((JTabbedPane) o).getTabCount(); i++)
				tabs.append(((JTabbedPane) o).getTitleAt(i)).append(' ');
		assertEquals("Components Patterns Piece ", tabs.toString());

		// Each toolbar and panel must appear exactly once in the frame.
		assertEquals(1, find(window, org.zennenor.upic.app.panes.Tools.class, new ArrayList()).size());
		assertEquals(1, find(window, org.zennenor.upic.app.panes.ParamsToolbar.class, new ArrayList()).size());
		assertEquals(1, find(window, org.zennenor.upic.app.panes.TimeToolbar.class, new ArrayList()).size());
		assertEquals(1, find(window, StatusBar.class, new ArrayList()).size());
		assertEquals(1, find(window, TagPanel.class, new ArrayList()).size());

		JMenuBar bar = window.getJMenuBar();
		StringBuffer menus = new StringBuffer();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.append(bar.getMenu(i).getText()).append(' ');
		assertEquals("File Edit View Effects Tools Help ", menus.toString());
	}
}
