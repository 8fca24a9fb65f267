package org.zennenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.app.panes.TimeToolbar;
import org.zennenor.upic.model.Playback;

/**
 * The Parameters and Time Controls toolbars, shown from the Tools > Toolbars menu of the program.
 */
public class ToolbarsTest {
	private LevelConverter window;

	@Before
	public void newPiece() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		window = Program.window();
		Program.newPiece();
	}

	/** Shows the toolbar of the Toolbars menu named so, if hidden, and returns it. */
	private static java.awt.Component show(String name, Class type) throws Exception {
		JMenu bars = (JMenu) ((JFrame) Program.window().getFrame()).getJMenuBar().getMenu(4).getItem(0);
		for (int i = 0; i < bars.getItemCount(); i++) {
			final AbstractButton item = bars.getItem(i);
			if (name.equals(item.getText()) && !item.isSelected()) {
				Program.onEventThread(new Runnable() {
					public void run() {
						item.doClick();
					}
				});
			}
		}
		return StartupTest.find(Program.panel().getToolbar(), type);
	}

	private static void enter(final JFormattedTextField field, final String text) throws Exception {
		Program.onEventThread(new Runnable() {
			public void run() {
				field.setText(text);
				field.postActionEvent();
			}
		});
	}

	@Test
	public void parametersPlayLoopAndSetTheDurationAndAnUnregisteredCopyCannotRecord() throws Exception {
		java.awt.Container bar = (java.awt.Container) show("Parameters", ParamsToolbar.class);
		assertTrue(bar.isShowing());
		// record, play and loop; no quality choice in an unregistered copy
		final AbstractButton record = (AbstractButton) bar.getComponent(0);
		final AbstractButton play = (AbstractButton) bar.getComponent(1);
		final AbstractButton loop = (AbstractButton) bar.getComponent(2);
		assertEquals("record a sequence from MIDI input", record.getToolTipText());
		assertFalse(record.isEnabled());
		assertNull(StartupTest.find(bar, JComboBox.class));

		int runs = Playback.getRunCount();
		Program.onEventThread(new Runnable() {
			public void run() {
				loop.doClick();
				play.doClick();
			}
		});
		assertTrue(window.getInputMode());
		assertEquals(runs + 1, Playback.getRunCount());
		Program.onEventThread(new Runnable() {
			public void run() {
				play.doClick();
				loop.doClick();
			}
		});
		assertFalse(window.hasListener() || window.getInputMode());

		enter((JFormattedTextField) StartupTest.find(bar, JFormattedTextField.class), "25");
		assertEquals(25, window.getPiece().getDuration(), 1e-9);
	}

	@Test
	public void timeControlsMoveAndZoomTheView() throws Exception {
		java.awt.Container bar = (java.awt.Container) show("Time Controls", TimeToolbar.class);
		assertTrue(bar.isShowing());
		// group, bar, beat and zoom fields; the piece's scale counts seconds, 10 to a bar, from 1
		JFormattedTextField[] fields = new JFormattedTextField[4];
		for (int i = 0, f = 0; i < bar.getComponentCount(); i++) {
			if (bar.getComponent(i) instanceof JFormattedTextField) {
				fields[f++] = (JFormattedTextField) bar.getComponent(i);
			}
		}
		enter(fields[3], "5");
		enter(fields[2], "3");
		// 5 beats of the 10 s piece from beat 3, 2 s in
		AffineTransform t = Program.view().getTransform();
		assertEquals(2, t.getScaleX(), 1e-9);
		assertEquals(2.0 / 10, -t.getTranslateX() / t.getScaleX(), 1e-9);
		final org.zennenor.util.view.ModelView view = Program.view();
		Program.onEventThread(new Runnable() {
			public void run() {
				view.setTransform(new AffineTransform());
			}
		});
		assertEquals(1, ((Number) fields[2].getValue()).intValue());
	}
}
