/*
 * Starts the program once and walks through its windows: the inspectors, whose tree rows rows
 * expands and lists, duration edited through the Piece Inspector, preference observers, the
 * Messages window, the refused registration, help pages, the sample link and the manuals.
 * GenericDialog and the range wrapper are also checked. Because pm is shared, tests close the
 * windows they open, either by choosing the menu item again or by disposing them. Content that
 * appears later is awaited by polling in 50 ms steps up to a limit, so a slow load fails an
 * assertion instead of hanging.
 */
package org.zennenor.util.gadget;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Component;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.PieceManager;
import org.zennenor.util.Context;
import org.zennenor.util.Register;
import org.zennenor.util.event.PreferenceChange;
import org.zennenor.util.event.PreferencesListener;
import org.zennenor.util.gadget.treetable.JTreeTable;

/** The windows of the Tools menu, the registration dialog and the help pages and manuals. */
public class WindowsTest {
	static PieceManager pm;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
	}

	/** The texts of the first column of the tree table, after expanding it. */
	static List<String> rows(Window w) throws Exception {
		final JTreeTable table = component(w, JTreeTable.class);
		final List<String> rows = new ArrayList<String>();
		edt(new Runnable() {
			public void run() {
				// getRowCount is read again on each pass, so rows that appear when a row expands
				// are also reached and expanded.
				for (int i = 0; i < table.getTree().getRowCount(); i++)
					table.getTree().expandRow(i);
				for (int i = 0; i < table.getTree().getRowCount(); i++)
					rows.add(table.getTree().getPathForRow(i).getLastPathComponent().toString());
			}
		});
		return rows;
	}

	@Test
	public void pieceViewAndPreferencesInspectorsShowTheirProperties() throws Exception {
		choose("Tools", "Piece Inspector");
		// The window titles differ from the menu item names used to open them.
		List<String> piece = rows(window("Project Inspector"));
		assertTrue(piece.toString(), piece.contains("duration") && piece.contains("waveforms") && piece.contains("sounds"));
		choose("Tools", "View Inspector");
		List<String> view = rows(window("View Options Dialog"));
		assertTrue(view.toString(), view.contains("background"));
		choose("Tools", "Preferences");
		List<String> prefs = rows(window("Preferences..."));
		assertTrue(prefs.toString(), prefs.contains("activeLevel"));
		for (String w : new String[] { "Piece Inspector", "View Inspector", "Preferences" })
			choose("Tools", w); // closes them again
	}

	@Test
	public void pieceInspectorChangesThePiece() throws Exception {
		choose("Tools", "Piece Inspector");
		Window w = window("Project Inspector");
		// Expands the tree first so the duration row has a table row to find.
		rows(w);
		final JTreeTable table = component(w, JTreeTable.class);
		final Component[] editor = new Component[1];
		edt(new Runnable() {
			public void run() {
				for (int i = 0; i < table.getRowCount(); i++)
					if (table.getTree().getPathForRow(i).getLastPathComponent().toString().equals("duration")) {
						// Column 1 is the value column of the row.
						table.editCellAt(i, 1);
						editor[0] = table.getEditorComponent();
					}
			}
		});
		// The editor is either a text component itself or a container holding one.
		final JTextComponent field = editor[0] instanceof JTextComponent ? (JTextComponent)editor[0]
				: component((java.awt.Container)editor[0], JTextComponent.class);
		edt(new Runnable() {
			public void run() {
				field.setText("30");
				// Posting the action event commits the text as pressing Enter would.
				if (field instanceof javax.swing.JTextField) ((javax.swing.JTextField)field).postActionEvent();
			}
		});
		assertEquals(30, pm.getPiece().getDuration(), 1e-9);
		choose("Tools", "Piece Inspector"); // closes it again
	}

	@Test
	public void anObserverThatFailsDoesNotSilenceLaterPreferenceChanges() throws Exception {
		final int[] heard = { 0 };
		final PreferencesListener failing = new PreferencesListener() {
			public void preferenceChanged(PreferenceChange m) { throw new IllegalStateException("observer fails"); }
		};
		final PreferencesListener listening = new PreferencesListener() {
			public void preferenceChanged(PreferenceChange m) { heard[0]++; }
		};
		edt(new Runnable() {
			public void run() {
				Context.get().register(PreferenceChange.class, failing);
				Context.get().register(PreferenceChange.class, listening);
				try {
					// The failing observer's exception is allowed to reach this call.
					Context.get().setPref("testPreference", "1");
				} catch (IllegalStateException e) {
				}
				Context.get().unregister(failing);
				Context.get().setPref("testPreference", "2");
				Context.get().unregister(listening);
			}
		});
		// One notification to listening is expected across both setPref calls, the first made
		// while the failing observer was registered.
		assertEquals(1, heard[0]);
	}

	@Test
	public void messagesWindowShowsTheMessages() throws Exception {
		choose("Tools", "Messages");
		JTextArea text = component(window("Messages"), JTextArea.class);
		System.err.println("a message for the window");
		// Gives the text written to System.err time to reach the window.
		Thread.sleep(200);
		assertTrue(text.getText().contains("a message for the window"));
	}

	@Test
	public void registrationRefusesTheKey() throws Exception {
		chooseLater("Tools", "Registration...");
		press(window("- Registration"), "Enter the key I received");
		answer("- Registration Entry Form", "regUser: me\nregProduct: product\nregId: 1\nregDate: 2016\nregMachine: here\nregSignature: 0123", "OK");
		Window info = window("Registration Information");
		// Compared against the resource string instead of a literal.
		assertEquals(Context.getResources(Register.class).getString("The registration information is not valid."),
				component(info, JOptionPane.class).getMessage());
		press(info, "OK");
	}

	@Test
	public void helpPagesOpenInTheBrowser() throws Exception {
		// Each pair is a menu item, which is also the window title, and a text the loaded page
		// must contain.
		String[][] pages = { { "Release Notes", "Release notes" }, { "Hints", "Hints" }, { "Glossary", "Glossary" },
				{ "Samples", "Samples" }, { "About " + Context.get().getApplicationTitle(), "About" } };
		for (String[] p : pages) {
			choose("Help", p[0]);
			Window w = window(p[0]);
			JTextComponent text = component(w, JTextComponent.class);
			// Waits up to 100 × 50 ms = 5 s for the page text.
			for (int i = 0; i < 100 && !text.getText().contains(p[1]); i++) Thread.sleep(50);
			assertTrue(p[0], text.getText().contains(p[1]));
			w.dispose();
		}
	}

	/** The link of the Samples page opens the sample piece shipped beside it, as clicking it does. */
	@Test
	public void samplePieceLinkOpensThePiece() throws Exception {
		addSounds(pm, sound(0, 1, 220)); // a piece with sounds: the sample opens in another window
		choose("Help", "Samples");
		Window w = window("Samples");
		final JEditorPane page = component(w, JEditorPane.class);
		HTMLDocument.Iterator a = null;
		// Polls until the document is HTML and has a valid first link.
		for (int i = 0; i < 100 && (a == null || !a.isValid()); i++, Thread.sleep(50))
			if (page.getDocument() instanceof HTMLDocument) a = ((HTMLDocument)page.getDocument()).getIterator(HTML.Tag.A);
		// The href is resolved against the page's own URL.
		final URL link = new URL(page.getPage(), (String)a.getAttributes().getAttribute(HTML.Attribute.HREF));
		int before = Context.get().getDocumentContexts().size();
		edt(new Runnable() {
			public void run() { page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, link)); }
		});
		// Waits up to 200 × 50 ms = 10 s for a new document context to appear.
		for (int i = 0; i < 200 && Context.get().getDocumentContexts().size() == before; i++) Thread.sleep(50);
		assertEquals(before + 1, Context.get().getDocumentContexts().size());
		PieceManager opened = manager();
		assertTrue(opened.getMainWindow().isShowing());
		assertEquals(4, opened.getPiece().getSounds().size());
		close(opened);
		w.dispose();
	}

	@Test
	public void manualsOpenInTheHelpViewer() throws Exception {
		String[][] manuals = { { "Tutorial", "Tutorial" }, { "Reference", "Reference" } };
		for (String[] m : manuals) {
			choose("Help", m[0]);
			Window w = window(m[1]);
			JTextComponent text = null;
			// Each round scans all components for a text holding the title.
			for (int i = 0; i < 100; i++, Thread.sleep(50)) {
				for (Component c : components(w))
					if (c instanceof JTextComponent && ((JTextComponent)c).getText().contains(m[1])) text = (JTextComponent)c;
				if (text != null) break;
			}
			assertNotNull(m[0], text);
			w.dispose();
		}
	}

	@Test
	public void dialogCancelledAfterAnOkReportsTheCancel() throws Exception {
		// A bundle mapping OK and Cancel to themselves; the dialog is never shown.
		final GenericDialog d = new GenericDialog(null, new java.util.ListResourceBundle() {
			protected Object[][] getContents() { return new Object[][] { { "OK", "OK" }, { "Cancel", "Cancel" } }; }
		}, "dialog", 200, 100, null);
		edt(new Runnable() {
			public void run() {
				d.setVisible(false);
				d.getOKButton().doClick();
				// OK is clicked first, then Cancel; a false result shows that the later Cancel
				// decides.
				d.getCancelButton().doClick();
			}
		});
		assertFalse(d.getResult());
		d.dispose();
	}

	@Test
	public void rangeWrapperSetsValueAndExtentTogether() {
		org.zennenor.util.gadget.ranges.BoundedRangeModelWrapper m = new org.zennenor.util.gadget.ranges.BoundedRangeModelWrapper(
				new javax.swing.DefaultBoundedRangeModel(0, 50, 0, 100));
		// In a 0..100 model with extent 50, setting 80 alone would be clamped to 100 - 50 = 50;
		// setting value and extent together lets 80 + 10 = 90 fit.
		m.setValue(80, 10);
		assertEquals(80, m.getValue(), 0);
		assertEquals(10, m.getExtent(), 0);
	}
}
