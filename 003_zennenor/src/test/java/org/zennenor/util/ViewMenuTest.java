/*
 * Exercises the Pitch Scale and Time Scale submenus of the View menu and the editor windows they
 * open. A submenu is found by its text, then selected and deselected so its menu listeners run.
 * Items are clicked on the event thread. Each editor is found among the visible windows and
 * disposed at the end, so later tests do not pick it up again.
 */
package org.zennenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Test;
import org.zennenor.upic.app.panes.PitchScaleEditor;
import org.zennenor.upic.app.panes.TimeScaleEditor;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.ScoreGrid;

/**
 * The scale menus of the View menu.
 */
public class ViewMenuTest {
	private static JMenu open(String name) throws Exception {
		// Menu 3 of the frame's bar is taken to be the View menu.
		JMenu view = ((JFrame) Program.window().getFrame()).getJMenuBar().getMenu(3);
		for (int i = 0; i < view.getItemCount(); i++) {
			// Separators come back as null items, hence the null check before reading the text.
			if (view.getItem(i) != null && name.equals(view.getItem(i).getText())) {
				final JMenu m = (JMenu) view.getItem(i);
				Program.onEventThread(new Runnable() {
					public void run() {
						// Selecting and then deselecting the menu fires its menu listeners, as
						// opening it by hand would, without leaving it open.
						m.setSelected(true);
						m.setSelected(false);
					}
				});
				return m;
			}
		}
		// Returns null when no item has that text, and the caller then fails with a
		// NullPointerException.
		return null;
	}

	private static void click(final AbstractButton item) throws Exception {
		Program.onEventThread(new Runnable() {
			public void run() {
				// A press time of 0 fires the click without holding the button down.
				item.doClick(0);
			}
		});
	}

	@Test
	public void pitchScaleMenuOpensTheEditorAndChoosesTheScaleOfTheView() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Program.newPiece();
		ScoreGrid grid = ((ContextProviderVisualization) Program.view().getVisualization()).getScoreGrid();
		JMenu menu = open("Pitch Scale");
		// Show Score Lines, Show Scale, the base library's scale, Other...
		assertEquals(5, menu.getItemCount());
		boolean snap = grid.isDrawSnapLines();
		// Item 1, Show Scale, flips the grid's snap lines, so the test checks for the opposite of
		// the value it read before.
		click(menu.getItem(1));
		assertEquals(!snap, grid.isDrawSnapLines());
		assertTrue(menu.getItem(3).isSelected());
		click(menu.getItem(4));
		PitchScaleEditor editor = null;
		Window[] windows = Window.getWindows();
		// The last visible PitchScaleEditor in the window list is the one kept.
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof PitchScaleEditor && windows[i].isVisible()) {
				editor = (PitchScaleEditor) windows[i];
			}
		}
		assertNotNull(editor);
		// a new scale, applied: the view uses it, and the menu lists it
		final java.awt.Container pane = editor.getContentPane();
		Program.onEventThread(new Runnable() {
			public void run() {
				((JTextField) StartupTest.find(pane, JTextField.class)).setText("just");
				Program.press(pane, "Apply");
			}
		});
		assertEquals("just", grid.getPitchScaleName());
		// The menu is reopened so it is rebuilt; the new scale "just" is now at index 3, which
		// moves the base scale to index 4.
		menu = open("Pitch Scale");
		assertEquals("just", menu.getItem(3).getText());
		assertTrue(menu.getItem(3).isSelected());
		click(menu.getItem(4));
		// Clicking index 4 chooses the base scale again, which restores "A440 standard" on the
		// grid.
		assertEquals("A440 standard", grid.getPitchScaleName());
		editor.dispose();
	}

	@Test
	public void timeScaleEditorShowsEachLabelBesideItsField() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Program.newPiece();
		JMenu menu = open("Time Scale");
		// The last item of the Time Scale menu is Other..., which opens the editor.
		click(menu.getItem(menu.getItemCount() - 1));
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof TimeScaleEditor && windows[i].isVisible()) {
				// the panel holds the box of labels, then the box of fields: name, tempo, beats, bars
				java.awt.Container pane = ((TimeScaleEditor) windows[i]).getContentPane();
				java.awt.Container labels = (java.awt.Container) pane.getComponent(0), fields = (java.awt.Container) pane.getComponent(1);
				assertEquals(4, labels.getComponentCount());
				for (int k = 0; k < 4; k++) {
					// Each label must share its field's y position and height, row by row for all
					// four rows.
					assertEquals(fields.getComponent(k).getY(), labels.getComponent(k).getY());
					assertEquals(fields.getComponent(k).getHeight(), labels.getComponent(k).getHeight());
				}
				windows[i].dispose();
				return;
			}
		}
		// Reached only when no visible time scale editor was found.
		throw new AssertionError("no time scale editor");
	}
}
