package org.zennenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.Assume;
import org.junit.Test;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.MainPanel;
import org.zennenor.upic.app.panes.EnvelopeEditor;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.TemplateEditor;
import org.zennenor.upic.app.panes.Tools;
import org.zennenor.upic.app.panes.WaveformEditor;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.gadget.StatusBar;
import org.zennenor.util.panes.TagPanel;

/**
 * Starts the program as a new user, from behind the registration and expiry checks of
 * ObfuscatedContext.start: the startup of the context, then the startup dialogs.
 */
public class StartupTest {
	@Test
	public void startsToMainWindowWithNewPiece() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Program.window();
		// a new user is shown the agreement, then the hints
		ObfuscatedContext context = ObfuscatedContext.getInstance();
		String title = context.getParams().applicationTitle();
		assertEquals(title + " - end-user agreement", Program.dialogs.get(0));
		assertEquals(title + " - hints", Program.dialogs.get(1));

		assertEquals(1, context.getWindows().size());
		LevelConverter window = (LevelConverter) context.getWindows().get(0);
		assertTrue(window.getFrame().isVisible());
		assertTrue(window.getPiece() instanceof Piece);
		assertTrue(window.getPiece().getSounds().isEmpty());
		// the base library gives the active waveform and envelope
		assertEquals("base:Sine", window.getWaveform());
		assertEquals("base:default", window.getEnvelope());

		MainPanel panel = Program.panel();
		assertTrue(panel.getMainView().getVisualization() instanceof PieceVisualization);
		assertTrue(panel.getMainView().getModel() == window.getPiece());
		assertNotNull(find(panel, EnvelopeEditor.class));
		assertNotNull(find(panel, WaveformEditor.class));
		assertNotNull(find(panel, TemplateEditor.class));
		assertNotNull(find(panel, PianoView.class));
		assertNotNull(find(panel, TagPanel.class));
		assertNotNull(find(panel.getToolbar(), Tools.class));

		JMenuBar bar = window.getFrame() instanceof javax.swing.JFrame ? ((javax.swing.JFrame) window.getFrame()).getJMenuBar() : null;
		String[] names = { "File", "Edit", "Sounds", "View", "Tools", "Help" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], bar.getMenu(i).getText());
		}
		// the Tools menu carries the toolbars, the show/hide toggles of the main panel and the windows
		JMenu tools = bar.getMenu(4);
		assertEquals("Toolbars", tools.getItem(0).getText());
		assertTrue(tools.getItemCount() >= 9);
	}

	@Test
	public void statusBarIsShownAtStart() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final LevelConverter window = Program.window();
		// the Tools, Parameters, Time Controls and Status bars of the default preferences
		JMenu toolbars = (JMenu) ((javax.swing.JFrame) window.getFrame()).getJMenuBar().getMenu(4).getItem(0);
		for (int i = 0; i < 4; i++) {
			assertTrue(toolbars.getItem(i).isSelected());
		}
		StatusBar bar = (StatusBar) find(Program.panel().getToolbar(), StatusBar.class);
		assertNotNull(bar);
		// a level 1 message, as playback reports its end
		window.setStatus(1, "played");
		assertEquals("played", ((JLabel) find(bar, JLabel.class)).getText());
	}

	static Component find(Container c, Class type) {
		if (type.isInstance(c)) {
			return c;
		}
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof Container) {
				Component found = find((Container) c.getComponent(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
