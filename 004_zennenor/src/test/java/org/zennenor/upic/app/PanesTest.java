package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JEditorPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.WaveformInspector;
import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.upic.model.TimeFunction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.view.ModelCanvas;

/** The panes and dialogs the main window opens. */
public class PanesTest {
	@BeforeClass
	public static void start() throws Exception {
		Program.start();
	}

	static Container window(Class holding) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i].isShowing() && Program.find(windows[i], holding) != null)
				return windows[i];
		return null;
	}

	@Test
	public void anElementOpensInItsInspectorPane() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				MainPanel panel = (MainPanel) Program.app.getViewContainer();
				panel.getWaveEditor().inspect(); // as a double click on the active waveform does
				assertTrue(Program.find(panel, WaveformInspector.class) != null);
				assertEquals("Sine", Program.app.getActiveWaveformPath().getLastPathComponent().toString());
			}
		});
	}

	/** Opens the active waveform in an inspector, as a double click on it does; gives its main canvas. */
	static ModelCanvas inspectActiveWaveform(MainPanel panel) {
		panel.getWaveEditor().inspect();
		Program.frame.validate();
		javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) Program.find(panel, WaveformInspector.class).getParent();
		return (ModelCanvas) Program.find((Container) tabs.getSelectedComponent(), org.zennenor.util.view.BeanCanvas.class);
	}

	/** A mouse event of button 1 at the point (x, y) of the canvas's model. */
	static void mouse(ModelCanvas canvas, int id, double x, double y) {
		java.awt.geom.AffineTransform at = canvas.getRenderContext().getTransform();
		at.concatenate(canvas.getTransform());
		Point2D p = at.transform(new Point2D.Double(x, y), null);
		int down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), down, (int) p.getX(), (int) p.getY(), 1, false,
				MouseEvent.BUTTON1));
	}

	/** Button 1 pressed at the model point (x, from), dragged to (x, to) and released there. */
	static void drag(ModelCanvas canvas, double x, double from, double to) {
		int[] ids = {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED};
		for (int i = 0; i < ids.length; i++)
			mouse(canvas, ids[i], x, i < 2 ? from : to);
	}

	/** A waveform made with "+" in the Waveforms tab opens in an inspector where a point of its curve is dragged. */
	@Test
	public void aPointDraggedInAWaveformsInspectorMoves() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				MainPanel panel = (MainPanel) Program.app.getViewContainer();
				SaveTest.buttonOf(panel.getWaveEditor(), "+").doClick();
				ModelCanvas canvas = inspectActiveWaveform(panel);
				TimeFunction waveform = (TimeFunction) canvas.getModel();
				assertEquals(1, waveform.getPoint(1).getF(), 0); // (0.25, 1)
				drag(canvas, 0.25, 1, 0.6);
				assertEquals(0.6, waveform.getPoint(1).getF(), 0.02);
			}
		});
	}

	/** "+" in the inspector of a copy of the Sine adds a weight to the piece's waveform and marks the piece changed; Undo takes back a slider drag, then the "+". */
	@Test
	public void plusInAnAdditiveWaveformsInspectorAddsAWeight() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				MainPanel panel = (MainPanel) Program.app.getViewContainer();
				javax.swing.JTree tree = (javax.swing.JTree) Program.find(panel.getWaveEditor(), javax.swing.JTree.class);
				for (int row = 0; row < tree.getRowCount(); row++)
					if (tree.getPathForRow(row).getLastPathComponent().toString().equals("Sine"))
						tree.setSelectionRow(row);
				SaveTest.buttonOf(panel.getWaveEditor(), "2").doClick();
				ModelCanvas canvas = inspectActiveWaveform(panel);
				AdditiveSineWaveform waveform = (AdditiveSineWaveform) canvas.getModel();
				assertTrue(Program.app.getPiece().getWaveforms().contains(waveform));
				int before = waveform.getWeights().length;
				Program.app.getPiece().setModified(false); // as File > Save leaves it
				final int[] heard = {0}; // the panes below the inspector listen so
				waveform.addDeepPropertyChangeListener(new DeepPropertyListener() {
					public void deepPropertyChanged(DeepPropertyChangeEvent evt) {
						heard[0]++;
					}
				});
				int[] ids = {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED};
				for (int i = 0; i < ids.length; i++)
					mouse(canvas, ids[i], 0.935, 0.35); // the "+" button
				assertEquals(before + 1, waveform.getWeights().length);
				assertTrue(Program.app.getPiece().modified());
				assertEquals(1, heard[0]);
				// the first weight's slider, dragged to 17 of 20: a weight of 1/8
				double x = 0.1 + 0.25 / waveform.getWeights().length, weight = waveform.getWeight(0);
				drag(canvas, x, 0.5, 0.05 + 0.95 * 17 / 20);
				assertEquals(0.125, waveform.getWeight(0), 0.01);
				Program.app.getUndoManager().undo(); // as Edit > Undo does behind its class-file check
				assertEquals(weight, waveform.getWeight(0), 0);
				Program.app.getUndoManager().undo(); // the "+"
				assertEquals(before, waveform.getWeights().length);
			}
		});
	}

	@Test
	public void viewInspectorListsTheViewOptions() throws Exception {
		Program.click("Tools", "View Inspector");
		Program.edt(new Runnable() {
			public void run() {
				JTable table = (JTable) Program.find(window(org.zennenor.util.panes.ViewInspector.class), JTable.class);
				assertTrue(table.getRowCount() > 0);
			}
		});
	}

	/** A number typed in Tools > Preferences is stored as a number; a text that is none leaves it. */
	@Test
	public void preferencesStoreAValueTypedIn() throws Exception {
		Program.click("Tools", "Preferences");
		Program.edt(new Runnable() {
			public void run() {
				JTable table = (JTable) Program.find(window(org.zennenor.util.gadget.PreferencesInspector.class), JTable.class);
				String[] typed = {"0.5", "loud"};
				for (int i = 0; i < typed.length; i++)
					for (int row = 0; row < table.getRowCount(); row++)
						if ("activeLevel".equals(table.getValueAt(row, 0)) && table.editCellAt(row, 1)) {
							((javax.swing.JTextField) table.getEditorComponent()).setText(typed[i]);
							table.getCellEditor().stopCellEditing();
						}
				assertEquals(Double.valueOf(0.5), org.zennenor.util.AppContext.getInstance().getPreference("activeLevel", null));
			}
		});
	}

	/** The tree of Tools > Piece Inspector, opened if it is not shown. */
	static javax.swing.JTree pieceInspectorTree() throws Exception {
		if (window(org.zennenor.util.gadget.DocumentInspector.class) == null)
			Program.click("Tools", "Piece Inspector");
		return (javax.swing.JTree) Program.find(window(org.zennenor.util.gadget.DocumentInspector.class), javax.swing.JTree.class);
	}

	/** the path of the piece's duration in the tree */
	static javax.swing.tree.TreePath durationPath(javax.swing.JTree tree) {
		Object root = tree.getModel().getRoot();
		for (int i = 0; i < tree.getModel().getChildCount(root); i++)
			if (tree.getModel().getChild(root, i).toString().equals("duration"))
				return new javax.swing.tree.TreePath(root).pathByAddingChild(tree.getModel().getChild(root, i));
		throw new AssertionError("no duration");
	}

	/** The Piece Inspector's tree finds each node the piece's model gives, as its painting of the lines does. */
	@Test
	public void pieceInspectorFindsTheNodesOfThePiece() throws Exception {
		final javax.swing.JTree tree = pieceInspectorTree();
		Program.edt(new Runnable() {
			public void run() {
				Object root = tree.getModel().getRoot();
				int n = tree.getModel().getChildCount(root);
				assertTrue(n > 0);
				assertNotNull(tree.getPathBounds(new javax.swing.tree.TreePath(root).pathByAddingChild(tree.getModel().getChild(root, n - 1))));
			}
		});
	}

	/** The Piece Inspector's row of the duration shows the piece's duration. */
	@Test
	public void pieceInspectorShowsTheDuration() throws Exception {
		final javax.swing.JTree tree = pieceInspectorTree();
		Program.edt(new Runnable() {
			public void run() {
				javax.swing.tree.TreePath path = durationPath(tree);
				Component row = tree.getCellRenderer().getTreeCellRendererComponent(tree, path.getLastPathComponent(), false, false,
						true, tree.getRowForPath(path), false);
				assertEquals("duration: " + Program.app.getPiece().getDuration(), ((javax.swing.JLabel) row).getText());
			}
		});
	}

	/** The piece's duration typed in Tools > Piece Inspector changes the piece; Undo takes it back. */
	@Test
	public void pieceInspectorChangesTheDuration() throws Exception {
		final javax.swing.JTree tree = pieceInspectorTree();
		final double before = Program.app.getPiece().getDuration();
		Program.edt(new Runnable() {
			public void run() {
				tree.startEditingAtPath(durationPath(tree));
				javax.swing.JTextField field = (javax.swing.JTextField) Program.find(tree, javax.swing.JTextField.class);
				field.setText(String.valueOf(before + 7));
				field.postActionEvent(); // Enter
			}
		});
		Program.edt(new Runnable() {
			public void run() {
				assertEquals(before + 7, Program.app.getPiece().getDuration(), 0);
				assertTrue(Program.frame.getTitle().contains("*"));
				Program.item("Edit", "Undo").doClick();
				assertEquals(before, Program.app.getPiece().getDuration(), 0);
			}
		});
	}

	@Test
	public void helpShowsItsPages() throws Exception {
		Program.click("Help", "Hints");
		Program.edt(new Runnable() {
			public void run() {
				JEditorPane page = (JEditorPane) Program.find(window(JEditorPane.class), JEditorPane.class);
				assertTrue(page.getText().contains("Space"));
			}
		});
	}

	@Test
	public void toolsMenuHidesAndShowsTheKeyboard() throws Exception {
		final PianoView keyboard = (PianoView) Program.find(Program.frame, PianoView.class);
		Program.click("Tools", "Keyboard");
		Program.edt(new Runnable() {
			public void run() {
				assertFalse(keyboard.isVisible());
			}
		});
		Program.click("Tools", "Keyboard");
		Program.edt(new Runnable() {
			public void run() {
				assertTrue(keyboard.isVisible());
			}
		});
		Program.click("Tools", "Messages");
		Program.edt(new Runnable() {
			public void run() {
				assertNotNull(window(org.zennenor.util.gadget.ConsoleWindow.class));
			}
		});
	}

	/** Waits for a showing dialog that holds a component of the given type. */
	static Container dialog(Class holding) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof java.awt.Dialog && windows[j].isShowing() && Program.find(windows[j], holding) != null)
					return windows[j];
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	static javax.swing.JButton button(Container c, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component x = c.getComponent(i);
			if (x instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) x).getText()))
				return (javax.swing.JButton) x;
			javax.swing.JButton b = x instanceof Container ? button((Container) x, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	/** Help > Register... asks for the key in a dialog, which Cancel closes. */
	@Test
	public void registerAsksForTheKey() throws Exception {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Program.item("Help", "Register...").doClick();
			}
		});
		final Container register = dialog(javax.swing.JTextField.class);
		Program.edt(new Runnable() {
			public void run() {
				button(register, "Cancel").doClick();
			}
		});
		assertFalse(register.isShowing());
	}
}
