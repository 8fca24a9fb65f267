/*
 * Drives a real piece window on the event thread to check its panes. It checks which
 * visualizations the inspector shows for each waveform kind, mouse edits in inspector views and
 * their undo, and edits through the bean tree and the view inspector. It also checks copies made
 * with '+', the Tools and Help menu items, and closing a window. One window, its main panel and
 * its piece are built once and shared by every test, so elements added by one test stay in the
 * piece for later ones. Helpers find components by type, open inspectors, and send synthetic
 * button-1 mouse events placed in view units.
 */
package org.zennenor.upic.app.panes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.MainPanel;
import org.zennenor.upic.app.view.AdditiveWaveformVisualization;
import org.zennenor.upic.app.view.ButterworthNoiseBandVisualization;
import org.zennenor.upic.app.view.ChamberlinNoiseBandVisualization;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.FunctionalWaveformVisualization;
import org.zennenor.upic.app.view.NoiseBandVisualization;
import org.zennenor.upic.app.view.NoiseWaveformVisualization;
import org.zennenor.upic.app.view.PeriodicNoiseWaveformVisualization;
import org.zennenor.upic.app.view.SampleWaveformVisualization;
import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveformVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;
import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.ButterworthNoiseBand;
import org.zennenor.upic.model.ChamberlinNoiseBand;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.DefaultContextProvider;
import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.upic.model.Noise;
import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.upic.model.PeriodicNoise;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.DocumentFrame;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.gadget.ConsoleWindow;
import org.zennenor.util.gadget.DocumentInspector;
import org.zennenor.util.gadget.PreferencesInspector;
import org.zennenor.util.panes.ViewInspector;
import org.zennenor.util.view.ModelView;

/**
 * The panes of a piece window: element inspectors opened from the editors, and the panes and
 * windows of the Tools menu.
 */
public class PanesTest {
    /**
     * Shared by all tests and set on the event thread in open(); tests add their elements to this
     * one piece.
     */
    private static LevelConverter window;
    private static MainPanel panel;
    private static Piece piece;

    @BeforeClass
    public static void open() throws Exception {
        // Skipped on headless machines, since every test here shows frames, lays out components or
        // clicks menu items.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File home = File.createTempFile("home", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        // Built only if no usable context exists yet, after user.home points at the fresh folder.
        if (ObfuscatedContext.getInstance() == null || ObfuscatedContext.getInstance().getParams() == null)
            new ObfuscatedContext(new JUpic(new String[0]));
        // invokeAndWait builds the window on the event thread and finishes before any test reads
        // the fields.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // a new piece in its window, as File > New opens it
                window = (LevelConverter) ObfuscatedContext.getInstance().createComponent(
                    ObfuscatedContext.getInstance().getParams().defaultDocumentManager(), null);
                DocumentFrame frame = new DocumentFrame(window);
                // Shown so that its components are realized; showing() and the menu tests need
                // components that are actually on screen.
                frame.setVisible(true);
                panel = (MainPanel) find(frame, MainPanel.class);
                piece = window.getPiece();
            }
        });
    }

    /**
     * Depth-first search: returns c itself if it matches, else the first match among its
     * descendants in child order, or null if none.
     */
    private static Component find(Component c, Class type) {
        if (type.isInstance(c))
            return c;
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            Component found = find(((Container) c).getComponent(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Adds, in depth-first order, the visualization class of each ModelView under c, or null for a
     * view with no visualization; tests take entry 0 as the outermost view.
     */
    private static void views(Component c, List found) {
        if (c instanceof ModelView)
            found.add(((ModelView) c).getVisualization() == null ? null : ((ModelView) c).getVisualization().getClass());
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++)
            views(((Container) c).getComponent(i), found);
    }

    /** Opens the inspector of an element as a double click does, and draws it. */
    private static List inspect(final PieceElementEditor editor, final Object element) throws Exception {
        // Filled on the event thread and read only after invokeAndWait has returned.
        final List found = new ArrayList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The element enters the piece through the window's bean tree, under the name "0"
                // of the editor's list, before it is edited.
                window.getRootBean().findChild(editor.getBeanListName()).addAttribute("0", element);
                editor.edit(new TreePath(new Object[] { piece, element }), true);
                // The inspector opens as a tab beside the main view, and the selected tab is taken
                // as the new inspector.
                JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel.getMainView());
                Component host = tabs.getSelectedComponent();
                // Sized and painted into an off-screen image so the views lay out and draw once
                // without waiting for a real repaint.
                host.setSize(600, 400);
                host.doLayout();
                BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                host.paint(g);
                g.dispose();
                views(host, found);
            }
        });
        return found;
    }

    @Test
    public void waveformInspectorShowsEachKindWithItsShapeAndSpectrum() throws Exception {
        // Each waveform kind paired with the visualization class expected as the inspector's
        // outermost view.
        Object[][] kinds = {
            { new AdditiveSineWaveform("organ"), AdditiveWaveformVisualization.class },
            { new ButterworthNoiseBand("wind"), ButterworthNoiseBandVisualization.class },
            { new ChamberlinNoiseBand("sea"), ChamberlinNoiseBandVisualization.class },
            { new FunctionalWaveform("saw", "2*p-1"), FunctionalWaveformVisualization.class },
            { new Noise("hiss"), NoiseWaveformVisualization.class },
            { new NoiseBandWaveform("band"), NoiseBandVisualization.class },
            { new PeriodicNoise("steps"), PeriodicNoiseWaveformVisualization.class },
            { new SampleWaveform("take"), SampleWaveformVisualization.class },
            { new WaveformFunction("drawn"), WaveformVisualization.class },
        };
        for (int i = 0; i < kinds.length; i++) {
            List views = inspect(panel.getWaveEditor(), kinds[i][0]);
            assertEquals(kinds[i][1], views.get(0));
            // Besides its own view, every kind must also show the shared waveshape and spectrum
            // panes.
            assertTrue(views.contains(WaveshapeVisualization.class));
            assertTrue(views.contains(WaveformSpectrumVisualization.class));
        }
    }

    /** Sends a mouse event of button 1 at a point of the view given in its units (y up). */
    private static void mouse(final Component view, final int id, double x, double y) throws Exception {
        // View units run from 0 to 1, left to right and bottom to top, so y is flipped: y 0.4 on a
        // view 400 pixels high gives py 240.
        final int px = (int) (x * view.getWidth()), py = (int) ((1 - y) * view.getHeight());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Button 1 is reported as held for presses and drags and as released for releases,
                // with a click count of 1.
                view.dispatchEvent(new MouseEvent(view, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    public void additiveWaveformButtonsAndSlidersSetTheWeights() throws Exception {
        AdditiveSineWaveform organ = new AdditiveSineWaveform("pipe");
        organ.setWeights(new double[] { 1 });
        inspect(panel.getWaveEditor(), organ);
        // The view that takes the clicks is the NonZoomableMainView inside the new inspector tab.
        Component view = find(((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel.getMainView())).getSelectedComponent(), NonZoomableMainView.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Validating lays out the frame so the view has its real size before mouse() turns
                // view units into pixels from it.
                window.getFrame().validate();
            }
        });
        // the '+' button, at the right, adds a harmonic; the slider of the second one is dragged to 1 (half way up)
        mouse(view, MouseEvent.MOUSE_PRESSED, 0.93, 0.4);
        mouse(view, MouseEvent.MOUSE_RELEASED, 0.93, 0.4);
        assertEquals(2, organ.getWeights().length);
        // Pressed low on the second slider at x 0.6, then dragged and released at 0.48 of the
        // height; the weight must come out at 1 within 0.05.
        mouse(view, MouseEvent.MOUSE_PRESSED, 0.6, 0.1);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 0.6, 0.48);
        mouse(view, MouseEvent.MOUSE_RELEASED, 0.6, 0.48);
        assertEquals(1, organ.getWeights()[1], 0.05);
    }

    @Test
    public void weightAddedInTheInspectorLengthensTheWeights() throws Exception {
        AdditiveSineWaveform organ = new AdditiveSineWaveform("pipe");
        organ.setWeights(new double[] { 1, 0.5 });
        // as the '+' of the weights row adds an element
        BeanNode.wrap(organ).findChild("weights").addAttribute("2", new Double(0.25));
        assertEquals(3, organ.getWeights().length);
        assertEquals(0.25, organ.getWeights()[2], 1e-9);
    }

    @Test
    public void numberTypedInItsOpenEditorIsKept() throws Exception {
        // a Long has the editor of java.beans, which tells its listeners of every value set
        List counts = new ArrayList(java.util.Arrays.asList(new Long[] { new Long(1), new Long(2) }));
        // The node of the second element, whose value 2 the editor replaces.
        BeanNode count = BeanNode.wrap(counts).getChild(1);
        // as the inspector's editor of the number, with Enter pressed in it
        javax.swing.JTextField field = (javax.swing.JTextField) count.createEditorComponent(null, 0, null, null);
        field.setText("7");
        // postActionEvent fires the field's action listeners as Enter does; the parsed 7 must then
        // replace the list's second element.
        field.postActionEvent();
        assertEquals(new Long(7), counts.get(1));
    }

    @Test
    public void noiseModeIsChosenWithItsButtonsAndUndone() throws Exception {
        Noise hiss = new Noise("hum");
        inspect(panel.getWaveEditor(), hiss);
        Component view = find(((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel.getMainView())).getSelectedComponent(), NonZoomableMainView.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.getFrame().validate();
            }
        });
        // six buttons from the bottom, white noise first: the second is pink noise
        mouse(view, MouseEvent.MOUSE_PRESSED, 0.5, 0.275);
        mouse(view, MouseEvent.MOUSE_RELEASED, 0.5, 0.275);
        assertEquals(1, hiss.getMode());
        // A single undo must bring the mode back to 0, so the button press records exactly one
        // undoable edit.
        window.getUndoManager().undo();
        assertEquals(0, hiss.getMode());
    }

    /**
     * One second at 440 Hz of a sound of the waveform, as the piece plays it; on the event thread,
     * as the panes that draw the waveform share its iterators' state.
     */
    private static byte[] play(String waveform) throws Exception {
        // A constant 440 Hz over the first second, using the window's envelope, so only the
        // waveform varies between calls.
        final SimpleSound s = new SimpleSound();
        s.setWaveform(waveform);
        s.setEnvelope(window.getEnvelope());
        s.addPoint(0, 440);
        s.addPoint(1, 440);
        final AudioRenderer renderer = new AudioRenderer(piece, java.util.Collections.singletonList(s), 2, 0, 1, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // precompute runs before render, the same order used in the other renderer tests.
                renderer.precompute();
                renderer.render();
            }
        });
        return renderer.getOutput();
    }

    @Test
    public void formulaTypedInItsViewIsHeardAtThePitchOfTheSound() throws Exception {
        inspect(panel.getWaveEditor(), new FunctionalWaveform("formula", "0"));
        final Component host = ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel.getMainView())).getSelectedComponent();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((javax.swing.JTextArea) find(host, javax.swing.JTextArea.class)).setText("sin(6.283185*(f*t+p+m))");
            }
        });
        byte[] out = play("formula");
        int crossings = 0;
        // Counts sign changes of the high byte between consecutive 16-bit samples: a 440 Hz tone
        // over one second crosses zero about 880 times, with 8 allowed either way.
        for (int i = 2; i < out.length; i += 2)
            if ((out[i] < 0) != (out[i - 2] < 0))
                crossings++;
        // two zero crossings a period, as the drawn and sampled waveforms play
        assertEquals(880, crossings, 8);
    }

    @Test
    public void drawnWaveformPointIsDraggedInItsViewAndUndone() throws Exception {
        WaveformFunction drawn = new WaveformFunction("drawn");
        // A flat waveform at 0.5, whose first point the drags below move.
        drawn.addPoint(0, 0.5);
        drawn.addPoint(1, 0.5);
        inspect(panel.getWaveEditor(), drawn);
        Component host = ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel.getMainView())).getSelectedComponent();
        Component view = find(host, ModelView.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.getFrame().validate();
            }
        });
        // Audio rendered before the edit, compared with a second rendering after it.
        byte[] before = play("drawn");
        // the first point, half way up at the start, is dragged to the top in six steps, then down
        mouse(view, MouseEvent.MOUSE_PRESSED, 0, 0.5);
        // Six steps of 0.075 take y from 0.5 through 0.575 up to 0.95, where the release lands.
        for (int i = 1; i <= 6; i++)
            mouse(view, MouseEvent.MOUSE_DRAGGED, 0, 0.5 + 0.075 * i);
        mouse(view, MouseEvent.MOUSE_RELEASED, 0, 0.95);
        assertEquals(1, ((WaveformFunction) piece.getWaveforms().get(0)).getPoint(0).getF(), 0.02);
        // A second drag, from the top down to 0.3, must leave the point near 0.28.
        mouse(view, MouseEvent.MOUSE_PRESSED, 0, 0.95);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 0, 0.3);
        mouse(view, MouseEvent.MOUSE_RELEASED, 0, 0.3);
        WaveformFunction edited = (WaveformFunction) piece.getWaveforms().get(0);
        assertEquals(0.28, edited.getPoint(0).getF(), 0.02);
        // heard at the next play and shown in the waveshape pane
        assertFalse(java.util.Arrays.equals(before, play("drawn")));
        // The waveshape pane's model must be the same object as the edited waveform in the piece,
        // so the pane shows the edit.
        assertSame(edited, ((ModelView) find(host, VisualizationPane.class)).getModel());
        // each drag is one edit
        window.getUndoManager().undo();
        assertEquals(1, ((WaveformFunction) piece.getWaveforms().get(0)).getPoint(0).getF(), 0.02);
        // the row of the Components tree, reopened, and its copy made with "+" hold the edited points
        final WaveformEditor editor = panel.getWaveEditor();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Finds the tree row labelled "drawn", reopens its inspector, and clicks the first
                // button of the editor's second child.
                for (int row = 0; row < editor.tree.getRowCount(); row++)
                    if (editor.tree.getPathForRow(row).getLastPathComponent().toString().equals("drawn")) {
                        editor.edit(editor.tree.getPathForRow(row), true);
                        ((javax.swing.JButton) ((Container) editor.getComponent(1)).getComponent(0)).doClick();
                    }
            }
        });
        // The selected tab is read again, since reopening may have put a new inspector in front.
        host = ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel.getMainView())).getSelectedComponent();
        assertEquals(1, ((WaveformFunction) ((ModelView) find(host, ModelView.class)).getModel()).getPoint(0).getF(), 0.02);
        // The copy is the last element of the editor's list and takes the original's name with 0
        // appended.
        WaveformFunction copy = (WaveformFunction) editor.getObjectsList(piece).get(piece.getWaveforms().size() - 1);
        assertEquals("drawn0", copy.getName());
        assertEquals(1, copy.getPoint(0).getF(), 0.02);
    }

    @Test
    public void viewInspectorSetsAPropertyOfTheView() throws Exception {
        // The score grid drawn by the main view, whose drawTimeLines property the inspector edits.
        final org.zennenor.upic.app.view.ScoreGrid grid = ((ContextProviderVisualization) panel.getMainView().getVisualization()).getScoreGrid();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The main view is made active so that the inspector built next describes it.
                window.setActiveView(panel.getMainView());
                // The inspector's viewport holds a table with property names in column 0 and their
                // editors in column 1.
                javax.swing.JTable table = (javax.swing.JTable) new ViewInspector(window).getViewport().getView();
                for (int row = 0; row < table.getRowCount(); row++)
                    if ("drawTimeLines".equals(String.valueOf(table.getValueAt(row, 0)).trim()) && table.editCellAt(row, 1))
                        ((javax.swing.JCheckBox) table.getEditorComponent()).doClick();
            }
        });
        assertTrue(grid.isDrawTimeLines());
        // Put back to false, its value before the click, so later tests see the grid as it was.
        grid.setDrawTimeLines(false);
    }

    @Test
    public void patternOpensInTheContextProviderInspector() throws Exception {
        SoundTemplate pattern = new SoundTemplate("riff");
        SimpleSound s = new SimpleSound();
        s.addPoint(0, 440);
        s.addPoint(1, 660);
        pattern.getSounds().add(s);
        // The pattern is parented to the piece before it is inspected.
        pattern.reparent(piece);
        // The template editor is not exposed by the panel, so it is found by type.
        List views = inspect((PieceElementEditor) find(panel, TemplateEditor.class), pattern);
        assertEquals(ContextProviderVisualization.class, views.get(0));
    }

    @Test
    public void patternAndWaveformCopiedWithPlusFindTheEnvelopeOfTheirSound() throws Exception {
        // Each element kind paired with the editor whose list holds it.
        Object[][] kinds = {
            { new SoundTemplate("pattern"), find(panel, TemplateEditor.class) },
            { new CompositeWaveform("composite"), panel.getWaveEditor() },
        };
        for (int i = 0; i < kinds.length; i++) {
            final DefaultContextProvider element = (DefaultContextProvider) kinds[i][0];
            final PieceElementEditor editor = (PieceElementEditor) kinds[i][1];
            SimpleSound s = new SimpleSound();
            s.addPoint(0, 440);
            s.addPoint(1, 660);
            element.getSounds().add(s);
            element.reparent(piece);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    window.getRootBean().findChild(editor.getBeanListName()).addAttribute("0", element);
                    // The row is selected first, since '+' copies the selected element.
                    editor.tree.setSelectionPath(new TreePath(new Object[] { piece, element }));
                    // "+", the first button below the list
                    ((javax.swing.JButton) ((Container) editor.getComponent(1)).getComponent(0)).doClick();
                }
            });
            List list = editor.getObjectsList(piece);
            DefaultContextProvider copy = (DefaultContextProvider) list.get(list.size() - 1);
            assertEquals(element.getName() + "0", copy.getName());
            // The copy's first sound must resolve its envelope name to the same envelope the piece
            // gives for the original sound's name.
            assertEquals(piece.getEnvelope(s.getEnvelope()), copy.getEnvelope(((SimpleSound) copy.getSound(0)).getEnvelope()));
        }
    }

    /** Whether a visible window or the main panel shows a component of the type. */
    private static boolean showing(Class type) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            // Only windows with a content pane are searched, and a match counts only if it is
            // actually showing, so hidden panes are ignored.
            Component c = windows[i] instanceof RootPaneContainer ? find(((RootPaneContainer) windows[i]).getContentPane(), type) : null;
            if (c != null && c.isShowing())
                return true;
        }
        return false;
    }

    @Test
    public void toolsMenuShowsTheOverviewAndOpensItsWindows() throws Exception {
        // The Tools menu is the fifth menu of the bar.
        final JMenu tools = ((JFrame) window.getFrame()).getJMenuBar().getMenu(4);
        final String[] names = { "Overview", "Messages", "Preferences", "View Inspector", "Piece Inspector" };
        // Parallel to names: the pane class each item should show.
        final Class[] panes = { PieceOverview.class, ConsoleWindow.class, PreferencesInspector.class, ViewInspector.class, DocumentInspector.class };
        final boolean[] shown = new boolean[names.length];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int n = 0; n < names.length; n++)
                    for (int i = 0; i < tools.getItemCount(); i++) {
                        JMenuItem item = tools.getItem(i);
                        // a toggle: shown by the first click, or by the second if already shown
                        if (item != null && names[n].equals(item.getText())) {
                            // The pane is checked before each click, and the loop stops as soon as
                            // it is found showing, after at most two clicks; shown[n] keeps the
                            // last check.
                            for (int k = 0; k < 2 && !(shown[n] = showing(panes[n])); k++)
                                item.doClick();
                            // and hidden again
                            item.doClick();
                        }
                    }
            }
        });
        // The item name is the failure message, so a failing assertion names the item that showed
        // nothing.
        for (int n = 0; n < names.length; n++)
            assertTrue(names[n], shown[n]);
    }

    /** The visible dialog with the title, after waiting for it a while. */
    private static javax.swing.JDialog dialog(String title) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, because the click is only queued;
        // returns null if no matching dialog appears.
        for (int t = 0; t < 100; t++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i] instanceof javax.swing.JDialog && windows[i].isVisible()
                        && title.equals(((javax.swing.JDialog) windows[i]).getTitle()))
                    return (javax.swing.JDialog) windows[i];
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void registrationItemAsksForAKey() throws Exception {
        JMenu help = ((JFrame) window.getFrame()).getJMenuBar().getMenu(5);
        for (int i = 0; i < help.getItemCount(); i++)
            if (help.getItem(i) != null && "Registration...".equals(help.getItem(i).getText())) {
                final JMenuItem item = help.getItem(i);
                // The click is queued rather than awaited, and the dialog is then found by polling
                // from the test thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        item.doClick();
                    }
                });
            }
        final javax.swing.JDialog registration = dialog("Registration");
        // a dialog with a field for the key
        assertTrue(registration != null && find(registration.getContentPane(), javax.swing.JTextField.class) != null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The dialog is hidden on the event thread so it does not stay open for the tests
                // that follow.
                registration.setVisible(false);
            }
        });
    }

    @Test
    public void waveformsRemovedOneAfterTheOtherFromTheSameRowComeBackOneUndoEach() throws Exception {
        final WaveformFunction a = new WaveformFunction("a"), b = new WaveformFunction("b");
        final List after = new ArrayList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                org.zennenor.util.beans.BeanNode list = window.getRootBean().findChild("waveforms");
                // n is the index just past the existing waveforms, where a goes; b goes one index
                // later.
                String n = String.valueOf(piece.getWaveforms().size());
                list.addAttribute(n, a);
                list.addAttribute(String.valueOf(piece.getWaveforms().size()), b);
                // as the '-' button of the Waveforms tree removes a, then b, which took a's row
                list.removeAttribute(n);
                list.removeAttribute(n);
                // The two undos bring back the removed waveforms, one per removal, and the list is
                // captured before the additions are undone.
                window.getUndoManager().undo();
                window.getUndoManager().undo();
                after.addAll(piece.getWaveforms());
                // the two additions are undone too
                window.getUndoManager().undo();
                window.getUndoManager().undo();
            }
        });
        // Both must have been present after the removals were undone, and both must be gone once
        // the additions were undone too.
        assertTrue(after.contains(a) && after.contains(b));
        assertFalse(piece.getWaveforms().contains(a) || piece.getWaveforms().contains(b));
    }

    @Test
    public void closingAWindowDisposesItAndForgetsIt() throws Exception {
        final DocumentFrame[] frame = new DocumentFrame[1];
        final LevelConverter[] other = new LevelConverter[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A second window, separate from the shared one, so that closing it leaves the
                // other tests' window open.
                other[0] = (LevelConverter) ObfuscatedContext.getInstance().createComponent(
                    ObfuscatedContext.getInstance().getParams().defaultDocumentManager(), null);
                frame[0] = new DocumentFrame(other[0]);
                frame[0].setVisible(true);
                // A WINDOW_CLOSING event is dispatched as the close button would send it, leaving
                // the frame's own handling to dispose it.
                frame[0].dispatchEvent(new java.awt.event.WindowEvent(frame[0], java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
        // A frame that is no longer displayable has been disposed, and the context's window list
        // must no longer hold its document.
        assertFalse(frame[0].isDisplayable());
        assertFalse(ObfuscatedContext.getInstance().getWindows().contains(other[0]));
    }
}
