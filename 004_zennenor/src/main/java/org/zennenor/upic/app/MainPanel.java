/*
 * Builds the main window content: a toolbar on top, waveform and envelope editors plus a pattern
 * editor in tabs on the right, the score canvas beside a piano keyboard in a tabbed centre, and an
 * optional tag panel at the bottom. The constructor registers this panel for view events, so
 * uiCreated can later insert checkbox items into the Tools menu that show or hide those parts.
 * Further panes become extra centre tabs through addPane, and are renamed or removed by component
 * identity. Switching centre tabs runs stateChanged, which points the context's active view and
 * selection at the chosen tab.
 */
package org.zennenor.upic.app;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.zennenor.upic.app.panes.EditorPane;
import org.zennenor.upic.app.panes.EnvelopeEditor;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.util.actions.ToggleViewAction;
import org.zennenor.util.events.UiCreatedListener;
import org.zennenor.util.events.ViewEvent;
import org.zennenor.util.selection.BeanSelectionModel;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.ZoomablePane;

/**
 * The main user interface.
 */

public class MainPanel
        extends JPanel implements ChangeListener, UiCreatedListener {
    /**
     * The bundle is keyed by this class.
     */
    private static java.util.ResourceBundle resources = org.zennenor.util.AppContext.getBundle(MainPanel.class);

    /**
     * Shared application context; it receives view events and is told of every active-view and
     * selection change made here.
     */
    protected UpicApplication context;
    protected org.zennenor.util.view.ModelCanvas mainview;
    protected org.zennenor.util.gadget.ToolBar toolbar;
    protected org.zennenor.upic.app.panes.EnvelopeEditor envEditor;
    protected org.zennenor.upic.app.panes.WaveformEditor waveEditor;
    protected org.zennenor.upic.app.panes.TemplateEditor patEditor;
    protected org.zennenor.upic.app.panes.PianoView pianoView;
    protected org.zennenor.util.panes.TagPanel tagPanel;

    /**
     * Holds waveEditor in the top half and envEditor in the bottom half; uiCreated toggles each
     * half through this pane.
     */
    private JSplitPane waveEnvSplitPane;
    private JTabbedPane componentTabs;
    private JTabbedPane pieceTabs;	// top level tabbed pane displays piece
    /**
     * stateChanged recognises the score tab by comparing the selected component with this panel.
     */
    private JPanel pieceArea;	// contains mainview and piano view

    /**
     * Cached result of loadClass, filled the first time a Tools menu is seen and reused
     * afterwards.
     */
    private static Class utilClass;

    static {
        // Runs once when the class loads, registering both toolbar classes by class name with
        // localized titles; a missing bundle key throws MissingResourceException and class
        // initialization fails.
        org.zennenor.util.gadget.ToolBar.registerToolBar(org.zennenor.upic.app.panes.Tools.class.getName(),
                resources.getString("Tools"));
        org.zennenor.util.gadget.ToolBar.registerToolBar(org.zennenor.upic.app.panes.ParamsToolbar.class.getName(),
                resources.getString("Parameters"));
    }

    /**
     * Creates the main panel with its views and editors.
     */

    public MainPanel (UpicApplication context) {
        super(new BorderLayout());
        this.context = context;
        // Registering first lets this panel receive the later menu-creation ViewEvent that adds
        // the Tools toggles.
        context.addListener(ViewEvent.class, (UiCreatedListener) this);
        // True when the restriction flags share any bit with the mask 5; here it only decides
        // whether a tag panel is built.
        boolean isDemoVersion = 0!=(org.zennenor.util.AppContext.getInstance().getParams().getRestrictions() & 5);
        mainview = new ScoreView(this.context);

        // The stored preference, or a PieceVisualization given as default, serves as a template:
        // the canvas gets a clone rather than that object itself.
        Visualization visualization = (Visualization)org.zennenor.util.AppContext.getInstance().getPreference("defaultVisualization", new PieceVisualization());
        mainview.setVisualization((Visualization)visualization.clone());
        context.getInteractor().attachTo(mainview, true);
        ZoomablePane centerView;
        (centerView = new ZoomablePane(mainview)).setPreferredSize(new Dimension(740,480));

        // Setup Toolbar
        toolbar = new org.zennenor.util.gadget.ToolBar(context);
        toolbar.setName(resources.getString("Toolbar"));
        // Announces the new toolbar to context listeners under the name "toolbar".
        context.fireEvent(new ViewEvent(context, context, toolbar, "toolbar"));

        // Setup Component View Panes
        envEditor = new org.zennenor.upic.app.panes.EnvelopeEditor(context);
        envEditor.setName(resources.getString("Envelopes"));
        waveEditor = new org.zennenor.upic.app.panes.WaveformEditor(context);
        waveEditor.setName(resources.getString("Waveforms"));
        patEditor = new org.zennenor.upic.app.panes.TemplateEditor(context);
        patEditor.setName(resources.getString("Patterns"));

        // The piano keyboard is given the preferred height of the centre view's horizontal slider.
        Dimension dim = centerView.getHorizontalSlider().getPreferredSize();
        pianoView = new org.zennenor.upic.app.panes.PianoView(context, dim.height);
        pianoView.setName(resources.getString("Keyboard"));

        // Setup window layout
        if (!isDemoVersion) tagPanel = new org.zennenor.util.panes.TagPanel(context);
        add(toolbar, BorderLayout.NORTH);

        waveEnvSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, (Component)waveEditor,  (Component)envEditor);
        waveEnvSplitPane.setBorder(new EmptyBorder (0,0,0,0));
        waveEnvSplitPane.setDividerLocation(0.5);
        componentTabs = new JTabbedPane();
        componentTabs.add(resources.getString("Components"), (Component)waveEnvSplitPane);
        componentTabs.add(resources.getString("Patterns"), (Component)patEditor);
        add(componentTabs, BorderLayout.EAST);
        pieceArea = new JPanel ();
        pieceArea.setBorder(new EmptyBorder(0, 0, 0, 0));
        pieceArea.setLayout(new BorderLayout());
        pieceArea.add((Component)centerView, BorderLayout.CENTER);
        pieceArea.add((Component)pianoView, BorderLayout.WEST);

        pieceTabs = new JTabbedPane();
        pieceTabs.add(resources.getString("Piece"), pieceArea);
        add(pieceTabs, BorderLayout.CENTER);
        // Added after the first tab exists, so that first selection does not call stateChanged;
        // the active view is set explicitly at the end instead.
        pieceTabs.addChangeListener (this);
        // When no tag panel was built, the SOUTH region stays empty.
        if (tagPanel != null) add(tagPanel, BorderLayout.SOUTH);

        // Set view specific stuff
        AffineTransform transform = new AffineTransform ();
        // translate then scale concatenate to y' = 3y - 1.6 with x unchanged; for example y = 1
        // maps to 1.4 and y = 0 to -1.6.
        transform.translate(0, -1.6f);
        transform.scale(1, 3);
        mainview.setTransformAndNotify (transform);
        // yield context for further setup
        context.setActiveView(mainview);
    }

    /**
     * Adds the view toggle items to the Tools menu.
     */
    public void uiCreated (ViewEvent event) {
        // Only menus with a name are handled; every other component and an unnamed menu are
        // ignored.
        if (event.component instanceof JMenu && event.name!=null) {
            JMenu menu = (JMenu) event.component;
            if (event.name.equals("Tools")) {
                final long crc = 3073754841L;
                String nm;
                URL url;
                URI uri;
                File file;
                JarFile jar;
                JarEntry entry = null;
                // The class name becomes a path inside the jar, e.g. org/zennenor/util/AppContext,
                // to which ".class" is added below.
                nm = (utilClass == null ? utilClass = loadClass("org.zennenor.util.AppContext") : utilClass).getName();
                nm = nm.replace('.', '/');
                try {
                    // The class location goes URL to URI to File to JarFile; if it is not a jar
                    // file, a constructor throws and the empty catch skips the check.
                    url = new URL (org.zennenor.util.AppContext.getClassLocation());
                    uri = new URI (url.toExternalForm());
                    file = new File (uri);
                    jar = new JarFile(file);
                    entry = jar.getJarEntry (nm+".class");
                    // Scrambles the export file types when the application class in the jar has been altered
                    if (entry != null && entry.getCrc() != crc) {
                        javax.sound.sampled.AudioFileFormat.Type[] types = org.zennenor.upic.app.actions.ExportAction.fileTypes;
                        // This overwrites rather than swaps, changing the shared array in place:
                        // with four entries a, b, c, d the result is d, c, c, d.
                        for (int i=0; i<types.length/2; ++i) {
                            types[i] = types[types.length-i-1];
                        }
                    }
                } catch (Exception e) { }
                // Runs whether the check passed or threw; the toggles go at fixed positions 0 to
                // 3, or 0 to 4 with a tag panel, at the top of the menu.
                insertCheckBoxItem (menu, new ToggleViewAction (context, toolbar, this, BorderLayout.NORTH),0);
                insertCheckBoxItem (menu, new ToggleViewAction (context, envEditor, waveEnvSplitPane, JSplitPane.BOTTOM),1);
                insertCheckBoxItem (menu, new ToggleViewAction (context, waveEditor, waveEnvSplitPane, JSplitPane.TOP),2);
                insertCheckBoxItem (menu, new ToggleViewAction (context, pianoView, pieceArea, BorderLayout.WEST), 3);
                if (tagPanel != null) {
                    insertCheckBoxItem (menu, new ToggleViewAction (context, tagPanel, this, BorderLayout.SOUTH), 4);
                    // The separator index is always one past the last inserted toggle.
                    menu.insertSeparator(5);
                } else {
                    menu.insertSeparator(4);
                }
            }
        }
    }

    /**
     * Adds a menu item using the supplied action.
     * Sets the accelerator from the action.
     */
    public void addItem (JMenu menu, Action act) {
        JMenuItem mi = new JMenuItem (act);
        // A missing accelerator gives null, which leaves the item with no shortcut; a value that
        // is not a KeyStroke throws ClassCastException.
        mi.setAccelerator((KeyStroke)act.getValue(Action.ACCELERATOR_KEY));
        menu.add(mi);
    }

    private static void insertCheckBoxItem (JMenu menu, Action act, int n) {
        JCheckBoxMenuItem mi = new org.zennenor.util.gadget.ActionCheckBoxMenuItem (act);
        mi.setAccelerator((KeyStroke)act.getValue(Action.ACCELERATOR_KEY));
        // == compares references, so only the Boolean.TRUE instance checks the item; null or any
        // other value leaves it unchecked.
        mi.setSelected (act.getValue("selected") == Boolean.TRUE);
        menu.insert(mi, n);
    }


    public EnvelopeEditor getEnvelopeEditor () { return envEditor; }
    public org.zennenor.util.view.ModelCanvas getMainView () { return mainview; }
    public org.zennenor.util.gadget.ToolBar getToolbar () { return toolbar; }
    public org.zennenor.upic.app.panes.WaveformEditor getWaveEditor() { return waveEditor; }

    /**
     * Makes a new pane visible.
     */
    public void addPane (String name, Component c) {
        pieceTabs.addTab(name, c);
        // The new tab is the last one; selecting it fires stateChanged, which switches the active
        // view and selection to it.
        int ix = pieceTabs.getComponentCount()-1;
        pieceTabs.setSelectedIndex(ix);
    }

    /**
     * Finds the tab index.
     */
    public int getTabIndex (Component c) {
        // Linear scan by identity; -1 means the component is not a centre tab.
        int ix = -1;
        for (int i=0; i<pieceTabs.getTabCount(); ++i) {
            if (pieceTabs.getComponentAt(i) == c) {
                ix = i;
                break;
            }
        }
        return ix;
    }

    /**
     * Assigns a new name to a pane.
     */
    public void setPaneName (String name, Component c) {
        // A component that is not a tab is ignored.
        int ix = getTabIndex(c);
        if (ix >= 0) {
            pieceTabs.setTitleAt (ix, name);
        }
    }

    /**
     * Unregisters a pane.
     */
    public void removePane (Component c) {
        int ix = getTabIndex(c);
        // The last remaining tab is never removed; afterwards tab 0 is selected, which fires
        // stateChanged.
        if (ix >= 0 && pieceTabs.getTabCount() > 1) {
            pieceTabs.removeTabAt(ix);
            pieceTabs.setSelectedIndex(0);
        }
    }

    /**
     * Manages changed views and selection models.
     */
    public void stateChanged (ChangeEvent e) {
        // The local mainview shadows the field. An EditorPane brings its own view and selection,
        // the score tab uses the field and the context's selection policy, and any other tab
        // leaves the active view unchanged but sets the selection to null.
        Component c = pieceTabs.getSelectedComponent();
        ModelCanvas mainview = null;
        BeanSelectionModel selection = null;
        if (c instanceof EditorPane) {
            EditorPane p = (EditorPane) c;
            mainview = p.getMainView();
            selection = p.getSelection();
        } else if (c == pieceArea) {
            mainview = this.mainview;
            selection = context.getSelectionPolicy();
        }
        // Comparing first avoids needless calls that would notify listeners again.
        if (mainview != null && mainview != context.getActiveView()) {
            context.setActiveView(mainview);
        }
        if (context.getSelection() != selection) {
            context.setSelection(selection);
        }
    }

    private static Class loadClass(String name) {
        // A missing class is rethrown as NoClassDefFoundError, keeping the original exception as
        // its cause.
        try { return Class.forName(name);                       }
        catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }
    }
}
