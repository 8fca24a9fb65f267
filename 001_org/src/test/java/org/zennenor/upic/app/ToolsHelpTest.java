/*
 * Checks the Tools and Help menus of the shared window and a few helpers behind them. Most tests
 * click a menu item and then look for the window it opened among the showing windows with shown or
 * count, polling when the window may come up later. Items that open modal dialogs are clicked with
 * invokeLater, so the test thread stays free to find and answer them. A few tests build their
 * object directly (HtmlBrowser, RecentFiles, a style sheet) and never touch the menus.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Before;
import org.junit.Test;
import org.zennenor.util.HighCContext;
import org.zennenor.util.MainFrame;
import org.zennenor.util.beanedit.BeanTreeCustomizer;
import org.zennenor.util.gadget.ConsoleWindow;
import org.zennenor.util.gadget.HtmlBrowser;
import org.zennenor.util.gadget.PreferencesInspector;

/**
 * The Tools and Help menus of the started program: inspectors, toolbars, messages, preferences,
 * registration, help pages and manuals.
 */
public class ToolsHelpTest {
	MainFrame frame;

	@Before
	public void start() throws Exception {
		frame = StartupTest.openMainWindow();
	}

	/**
	 * invokeAndWait returns only after the button's action has finished.
	 */
	void click(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** The showing window holding a component of the class; null if none. */
	static Component shown(Class type) {
		// The first showing window in getWindows order that holds a match wins, and within it the
		// first match in tree order.
		for (Window w : Window.getWindows())
			if (w.isShowing()) {
				List found = StartupTest.find(w, type, new ArrayList());
				if (!found.isEmpty())
					return (Component) found.get(0);
			}
		return null;
	}

	@Test
	public void inspectorsShowPropertyTrees() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		// Error output is captured while the inspectors open and is restored in the finally block;
		// the check on it comes after the restore so its message prints normally.
		System.setErr(new PrintStream(messages, true));
		try {
			click(StartupTest.item(frame, "Tools", "Piece Inspector"));
			BeanTreeCustomizer piece = (BeanTreeCustomizer) shown(BeanTreeCustomizer.class);
			assertNotNull(piece);
			assertTrue(piece.getTree().getRowCount() > 1);
			click(StartupTest.item(frame, "Tools", "View Inspector"));
			assertTrue(count(BeanTreeCustomizer.class) >= 2);
			// Preferences may still be open from an earlier test, so the item is clicked only when
			// no inspector is showing.
			if (shown(PreferencesInspector.class) == null)
				click(StartupTest.item(frame, "Tools", "Preferences"));
			click(StartupTest.button(shown(PreferencesInspector.class), "Reset"));
		} finally {
			System.setErr(err);
		}
		assertFalse(messages.toString(), messages.toString().contains("Could not load style sheet"));
	}

	static int count(Class type) {
		int n = 0;
		// The main frame is left out, so only components in the inspector windows are counted.
		for (Window w : Window.getWindows())
			if (w.isShowing() && !(w instanceof MainFrame))
				n += StartupTest.find(w, type, new ArrayList()).size();
		return n;
	}

	@Test
	public void toolbarsSubmenuHidesAndShowsABar() throws Exception {
		assertEquals(1, StartupTest.find(frame, org.zennenor.upic.app.panes.TimeToolbar.class, new ArrayList()).size());
		click(StartupTest.item(frame, "Tools", "Toolbars", "Time Controls"));
		// Hiding the toolbar removes it from the frame's component tree instead of just making it
		// invisible.
		assertEquals(0, StartupTest.find(frame, org.zennenor.upic.app.panes.TimeToolbar.class, new ArrayList()).size());
		click(StartupTest.item(frame, "Tools", "Toolbars", "Time Controls"));
		assertTrue(((Component) StartupTest.find(frame, org.zennenor.upic.app.panes.TimeToolbar.class, new ArrayList()).get(0))
				.isShowing());
	}

	@Test
	public void hiddenToolbarIsLeftOutOfTheDefaultToolbars() throws Exception {
		String time = org.zennenor.upic.app.panes.TimeToolbar.class.getName();
		click(StartupTest.item(frame, "Tools", "Toolbars", "Time Controls"));
		// The preference lists the class names of the toolbars to show, so a hidden toolbar's
		// class name must be missing from it.
		assertFalse(((String) HighCContext.getInstance().getPreference("defaultToolBars", null)).contains(time));
		click(StartupTest.item(frame, "Tools", "Toolbars", "Time Controls"));
		assertTrue(((String) HighCContext.getInstance().getPreference("defaultToolBars", null)).contains(time));
	}

	@Test
	public void helpBrowserForwardIsClearedByANewLink() throws Exception {
		final HtmlBrowser browser = new HtmlBrowser("Help", "doc/hints.html", true, true);
		final String[] pages = { "doc/glossary.html", "doc/about.html", "doc/welcome.html" };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// hints, glossary, about; back twice to hints; then a new link to welcome
				browser.hyperlinkUpdate(new HyperlinkEvent(browser, HyperlinkEvent.EventType.ACTIVATED, browser.findURL(pages[0])));
				browser.hyperlinkUpdate(new HyperlinkEvent(browser, HyperlinkEvent.EventType.ACTIVATED, browser.findURL(pages[1])));
				StartupTest.button(browser, "Back").doClick();
				StartupTest.button(browser, "Back").doClick();
				browser.hyperlinkUpdate(new HyperlinkEvent(browser, HyperlinkEvent.EventType.ACTIVATED, browser.findURL(pages[2])));
			}
		});
		// After going back twice, the forward history held the glossary and about pages; the new
		// link has to discard it.
		assertFalse(StartupTest.button(browser, "Forward").isEnabled());
	}

	@Test
	public void messagesShowTheErrorOutput() throws Exception {
		click(StartupTest.item(frame, "Tools", "Messages"));
		ConsoleWindow console = (ConsoleWindow) shown(ConsoleWindow.class);
		assertNotNull(console);
		System.err.println("a message");
		// Waits 200 ms for the console to take in the line written to the error stream.
		Thread.sleep(200);
		JTextArea text = (JTextArea) StartupTest.find(console, JTextArea.class, new ArrayList()).get(0);
		assertTrue(text.getText().contains("a message"));
	}

	@Test
	public void preferencesRevertToTheDefaults() throws Exception {
		click(StartupTest.item(frame, "Tools", "Preferences"));
		PreferencesInspector inspector = (PreferencesInspector) shown(PreferencesInspector.class);
		assertNotNull(inspector);
		// Resetting must replace the "x" with the default list of four toolbar class names.
		HighCContext.getInstance().setPreference("defaultToolBars", "x");
		click(StartupTest.button(inspector, "Reset"));
		assertEquals("org.zennenor.upic.app.panes.Tools,org.zennenor.upic.app.panes.ParamsToolbar,"
				+ "org.zennenor.upic.app.panes.TimeToolbar,org.zennenor.util.gadget.StatusBar",
				HighCContext.getInstance().getPreference("defaultToolBars", null));
	}

	@Test
	public void removingARecentFileKeepsTheOthers() {
		org.zennenor.util.RecentFiles recent = new org.zennenor.util.RecentFiles();
		for (int i = 0; i < 3; i++)
			recent.setFile(i, new org.zennenor.util.RecentFiles.RecentFileEntry("piece" + i + ".upic", null));
		// Clearing index 0 removes that entry, and the others move down one place: piece1 to index
		// 0 and piece2 to index 1.
		recent.setFile(0, null);
		assertEquals(2, recent.size());
		assertEquals("piece1.upic", recent.getFile(0).getFile());
		assertEquals("piece2.upic", recent.getFile(1).getFile());
	}

	/** LoopingStyle.txt names itself as its parent: the loop is dropped. */
	@Test
	public void styleSheetWhoseParentIsItselfLoads() {
		org.zennenor.util.beanedit.BeanTreeTableStyle style = org.zennenor.util.beanedit.BeanTreeTableStyle
				.load("org/zennenor/upic/app/LoopingStyle");
		assertNotNull(style);
		// The self-reference is replaced by an empty parent name.
		assertEquals("", style.getParent());
	}

	@Test
	public void registrationRefusesEveryKey() throws Exception {
		final JMenuItem register = StartupTest.item(frame, "Tools", "Register...");
		// Register opens a modal dialog, so the click is queued with invokeLater, and the test
		// then polls for up to 5 s for a dialog titled Registration.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				register.doClick();
			}
		});
		JDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Registration".equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		// Adding a dot guarantees that indexOf finds one, so the substring is the host name up to
		// its first dot: a name a.b gives a, and a name without a dot is kept whole.
		String host = InetAddress.getLocalHost().getHostName() + ".";
		JLabel machine = (JLabel) StartupTest.find(dialog, JLabel.class, new ArrayList()).get(0);
		assertTrue(machine.getText(), machine.getText().endsWith(" " + host.substring(0, host.indexOf('.'))));
		final JTextField key = (JTextField) StartupTest.find(dialog, JTextField.class, new ArrayList()).get(0);
		final AbstractButton ok = StartupTest.button(dialog, "OK");
		// Clicking OK opens a second modal dialog, so this is queued as well, and the test then
		// polls for another dialog's OK button.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				key.setText("ABCD-1234");
				ok.doClick();
			}
		});
		AbstractButton refused = null;
		for (int i = 0; i < 50 && refused == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w != dialog && w instanceof JDialog && w.isShowing())
					refused = StartupTest.button(w, "OK");
		}
		assertNotNull(refused);
		click(refused);
		Thread.sleep(200);
		// After the refusal is acknowledged, the registration dialog must still be open; Cancel
		// then closes it.
		assertTrue(dialog.isShowing());
		click(StartupTest.button(dialog, "Cancel"));
	}

	@Test
	public void helpPagesAndManualsOpen() throws Exception {
		String[] items = { "Release Notes", "Hints", "Glossary", "Samples", "About " + HighCContext.getInstance().getApplicationTitle() };
		String[] words = { "Release notes", "Hints", "Glossary", "Samples", "About" };
		// Each Help item must open a dialog titled like the item whose editor pane contains the
		// matching word within about 3 s; the release notes word differs from its item only in
		// capital letters.
		for (int i = 0; i < items.length; i++) {
			click(StartupTest.item(frame, "Help", items[i]));
			boolean found = false;
			for (int k = 0; k < 30 && !found; k++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && items[i].equals(((JDialog) w).getTitle()))
						for (Object o : StartupTest.find(w, JEditorPane.class, new ArrayList()))
							found |= ((JEditorPane) o).getText().contains(words[i]);
			}
			assertTrue(items[i], found);
		}
		click(StartupTest.item(frame, "Help", "Tutorial"));
		// Tutorial opens a JavaHelp viewer instead of a page dialog.
		assertNotNull(shown(javax.help.JHelp.class));
	}

	@Test
	public void samplesPageOpensItsSamplePiece() throws Exception {
		click(StartupTest.item(frame, "Help", "Samples"));
		JEditorPane page = null;
		javax.swing.text.html.HTMLDocument.Iterator link = null;
		// Polls for up to 5 s until the Samples page has loaded as HTML and its iterator points at
		// an A tag; isValid is false while no link is found.
		for (int k = 0; k < 50 && (link == null || !link.isValid()); k++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Samples".equals(((JDialog) w).getTitle()))
					page = (JEditorPane) StartupTest.find(w, JEditorPane.class, new ArrayList()).get(0);
			if (page != null && page.getDocument() instanceof javax.swing.text.html.HTMLDocument)
				link = ((javax.swing.text.html.HTMLDocument) page.getDocument()).getIterator(javax.swing.text.html.HTML.Tag.A);
		}
		// the event a click on the page's link gives its listener.
		final JEditorPane pane = page;
		// The link's href is resolved against the document base, which gives the URL the page
		// would report for a click.
		final java.net.URL url = new java.net.URL(((javax.swing.text.html.HTMLDocument) page.getDocument()).getBase(),
				(String) link.getAttributes().getAttribute(javax.swing.text.html.HTML.Attribute.HREF));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(pane, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, url));
			}
		});
		// Following the link must load the sample piece into the first workspace and make it the
		// model of the score view.
		org.zennenor.upic.model.Piece piece = (org.zennenor.upic.model.Piece) ((PieceWorkspace) HighCContext.getInstance()
				.getWindows().get(0)).getDocument();
		assertEquals("sample", piece.getProp("name"));
		assertEquals(3, piece.getSounds().size());
		assertEquals(piece, ((org.zennenor.util.view.BaseView) StartupTest.find(frame, CursorView.class, new ArrayList()).get(0)).getModel());
	}
}
