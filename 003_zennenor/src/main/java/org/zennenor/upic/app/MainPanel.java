/*
 * Builds the main editing panel: a toolbar on top, side tabs with the waveform and envelope
 * editors and a pattern editor, a central tab pane whose first tab holds the zoomable piece view
 * with an optional keyboard, and an optional tag panel below. Saved visibility settings decide at
 * construction which optional parts are added, and storePreferences writes them back. When the
 * Tools menu is reported through a UiEvent, it inserts checkbox items that toggle those parts.
 * Extra tabs come and go through addPane and removePane, and each tab change pushes the matching
 * view and selection into the shared LevelConverter.
 */
package org.zennenor.upic.app;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

import org.zennenor.upic.app.actions.ExportAudio;
import org.zennenor.upic.app.panes.EnvelopeEditor;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.PieceOverview;
import org.zennenor.upic.app.panes.TemplateEditor;
import org.zennenor.upic.app.panes.WaveformEditor;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.events.UiListener;
import org.zennenor.util.actions.ToggleComponentAction;
import org.zennenor.util.gadget.ActionCheckBoxMenuItem;
import org.zennenor.util.gadget.ButtonTabComponent;
import org.zennenor.util.gadget.ToolBar;
import org.zennenor.util.panes.EditorHost;
import org.zennenor.util.panes.PaneContainer;
import org.zennenor.util.panes.TagPanel;
import org.zennenor.util.selection.BeanSelection;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.app.panes.TimeToolbar;
import org.zennenor.upic.app.panes.Tools;
import org.zennenor.util.events.UiEvent;

public class MainPanel extends JPanel implements ChangeListener, UiListener, PaneContainer {

    /**
     * Localized labels for the toolbars, tabs and editors, looked up for this class.
     */
    private static ResourceBundle resourceBundle = ObfuscatedContext.getBundleFor(MainPanel.class);

    protected LevelConverter context;
    protected ModelView mainview;
    protected ToolBar toolbar;
    protected EnvelopeEditor envEditor;
    protected WaveformEditor waveEditor;
    protected TemplateEditor patEditor;
    protected PianoView pianoView;
    protected TagPanel tagPanel;

    private javax.swing.JSplitPane editorSplit;

    private javax.swing.JTabbedPane sideTabs;

    private javax.swing.JTabbedPane pieceTabs;

    private javax.swing.JPanel pieceContainer;

    static {
        // Runs once when the class loads, so all three toolbars have display names before any
        // ToolBar is built.
        ToolBar.registerToolBar(Tools.class.getName(), resourceBundle.getString("Tools"));
        ToolBar.registerToolBar(ParamsToolbar.class.getName(), resourceBundle.getString("Parameters"));
        ToolBar.registerToolBar(TimeToolbar.class.getName(), resourceBundle.getString("Time Controls"));
    }

    /** Creates a new instance of MainPanel */
    public MainPanel(LevelConverter context) {
        // BorderLayout regions are used as NORTH for the toolbar, EAST for the side tabs, CENTER
        // for the piece tabs and SOUTH for the tag panel, and the Tools menu toggles later refer
        // to the same regions.
        super(new BorderLayout());
        this.context = context;
        // Registering for UiEvents lets uiCreated see the Tools menu when that menu is built
        // later.
        this.context.addListener(UiEvent.class, this);
        // The tag panel is created only when restriction bits 1 and 4 (mask 5) are both clear;
        // e.g. restrictions 2 gives 2 & 5 = 0, so it is created, while 4 gives 4 and it is not.
        boolean showTag = (ObfuscatedContext.getInstance().getParams().getRestrictions() & 5) == 0;
        MainPanelSettings save = null;
        // Without a passing registration check, saved settings are not read and every part starts
        // visible through the default settings object.
        if (ObfuscatedContext.checkRegistration()) {
            save = (MainPanelSettings) ObfuscatedContext.getInstance().getPreference((Object) "mainPanelSettings", (Object) null);
        }
        if (save == null) {
            save = new MainPanelSettings();
        }
        mainview = new OverviewVisualization(this.context);
        context.getInteractor().attachTo(mainview, true);
        ZoomablePane pane;
        pane = new ZoomablePane(mainview);
        pane.setPreferredSize(new java.awt.Dimension(740, 480));
        toolbar = new ToolBar(this.context);
        // Announces the toolbar to UiEvent listeners under the name "toolbar"; this panel's own
        // uiCreated acts only on a JMenu named "Tools".
        this.context.fireEvent(new org.zennenor.util.events.UiEvent(this.context, this.context, toolbar, "toolbar"));
        envEditor = new EnvelopeEditor(this.context);
        envEditor.setName(resourceBundle.getString("Envelopes"));
        waveEditor = new WaveformEditor(this.context);
        waveEditor.setName(resourceBundle.getString("Waveforms"));
        patEditor = new TemplateEditor(this.context);
        patEditor.setName(resourceBundle.getString("Patterns"));

        java.awt.Dimension preferredSize = pane.getHorizontalSlider().getPreferredSize();
        pianoView = new PianoView(context, preferredSize.height);
        pianoView.setName(resourceBundle.getString("Keyboard"));

        if (showTag) {
            tagPanel = new TagPanel(this.context);
        }
        // A hidden part is set invisible and not added; because isShown needs both visibility and
        // a parent, such a part keeps being recorded as hidden until a toggle adds it.
        if (!save.toolbarVisible) {
            toolbar.setVisible(false);
        } else {
            add(toolbar, java.awt.BorderLayout.NORTH);
        }
        // Waveforms go on top and envelopes below, matching the TOP and BOTTOM positions that the
        // menu toggles use.
        editorSplit = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, this.waveEditor, this.envEditor);
        editorSplit.setBorder(new EmptyBorder(0, 0, 0, 0));
        // A proportional divider location is based on the split pane's current size, so it has no
        // effect while the pane is not yet realized on screen.
        editorSplit.setDividerLocation(0.5);
        sideTabs = new javax.swing.JTabbedPane();
        sideTabs.add(resourceBundle.getString("Components"), editorSplit);
        sideTabs.add(resourceBundle.getString("Patterns"), this.patEditor);
        add(sideTabs, java.awt.BorderLayout.EAST);

        pieceContainer = new javax.swing.JPanel();
        pieceContainer.setBorder(new EmptyBorder(0, 0, 0, 0));
        pieceContainer.setLayout(new java.awt.BorderLayout());
        pieceContainer.add(pane, java.awt.BorderLayout.CENTER);
        if (!save.pianoVisible) {
            pianoView.setVisible(false);
        } else {
            pieceContainer.add(pianoView, java.awt.BorderLayout.WEST);
        }

        pieceTabs = new javax.swing.JTabbedPane();
        pieceTabs.add(resourceBundle.getString("Piece"), pieceContainer);
        add(pieceTabs, java.awt.BorderLayout.CENTER);
        // Tab changes drive stateChanged, which keeps the active view and selection in step with
        // the selected tab.
        pieceTabs.addChangeListener(this);
        if (tagPanel != null) {
            if (!save.tagVisible) {
                tagPanel.setVisible(false);
            } else {
                add(tagPanel, java.awt.BorderLayout.SOUTH);
            }
        }
        java.awt.geom.AffineTransform origTransform;
        origTransform = new java.awt.geom.AffineTransform();
        // Translate is concatenated before scale, so a model point (x, y) maps to (x, 3y - 1.6) in
        // the initial view.
        origTransform.translate(0, -0.8f * 2);
        origTransform.scale(1, 3);
        mainview.setTransform(origTransform);
        // The piece view starts active, matching the first tab being selected.
        context.setActiveView(mainview);
    }

    @Override
    public void uiCreated(org.zennenor.util.events.UiEvent uiEvent) {
        // Acts only for the menu named "Tools"; other menus and non-menu components pass through
        // unchanged.
        if ((uiEvent.component instanceof JMenu) && (uiEvent.name != null)) {
            JMenu toolsMenu = (JMenu) uiEvent.component;
            if (uiEvent.name.equals("Tools")) {
                String c = ExportAudio.class.getName();
                try {
                    // The class path location is turned into a file so the jar entry for
                    // ExportAudio can be read; any failure here is swallowed and the menu items
                    // below are still added.
                    URL u = new URL(ObfuscatedContext.getClassPath());
                    URI ux;
                    ux = new URI(u.toExternalForm());
                    File jf = new File(ux);
                    if (3837392164L != 0) {
                        JarFile jar = new JarFile(jf);
                        // Dots become slashes to form the jar entry name, e.g.
                        // org/zennenor/upic/app/actions/ExportAudio.class.
                        c = c.replace('.', '/');
                        JarEntry je;
                        // integrity check: if the class file in the jar was changed, the export types get mixed up
                        if ((je = jar.getJarEntry(c.concat(".class"))) != null && je.getCrc() != 3837392164L) {
                            // Writes entries from the end over the first half; with four types
                            // [a,b,c,d] the result is [d,c,c,d].
                            for (int i = 0; i < ExportAudio.exportTypes.length / 2; i++) {
                                ExportAudio.exportTypes[i] = ExportAudio.exportTypes[ExportAudio.exportTypes.length - i - 1];
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Items are inserted at positions 0 to 4 (or 5), so they sit above whatever the
                // menu already held.
                addCheckBoxItem(toolsMenu, new ToggleComponentAction(context, toolbar, this, java.awt.BorderLayout.NORTH), 0);
                addCheckBoxItem(toolsMenu, new ToggleComponentAction(context, envEditor, editorSplit, JSplitPane.BOTTOM), 1);
                addCheckBoxItem(toolsMenu, new ToggleComponentAction(context, waveEditor, editorSplit, JSplitPane.TOP), 2);
                addCheckBoxItem(toolsMenu, new ToggleComponentAction(context, pianoView, pieceContainer, java.awt.BorderLayout.WEST), 3);
                // Unlike the other toggles, the overview toggle gets a class name and a tab title,
                // with pieceTabs as container and no position.
                addCheckBoxItem(toolsMenu, new ToggleComponentAction(context, PieceOverview.class.getName(), resourceBundle.getString("Overview"), pieceTabs, null), 4);
                if (tagPanel != null) {
                    addCheckBoxItem(toolsMenu, new ToggleComponentAction(context, tagPanel, this, java.awt.BorderLayout.SOUTH), 5);
                    // The separator goes one past the last inserted item, so its index depends on
                    // whether the tag toggle was added.
                    toolsMenu.insertSeparator(6);
                } else {
                    toolsMenu.insertSeparator(5);
                }
            }
        }
    }

    public void storePreferences() {
        // A fresh settings object is built each time, so the stored value reflects only the
        // current layout; saved is true only for objects written here.
        MainPanelSettings save = new MainPanelSettings();
        save.saved = true;
        // A part counts as visible when it is set visible and added to its container, whatever
        // tab is selected or whether the window is shown.
        save.pianoVisible = isShown(pianoView);
        save.toolbarVisible = isShown(toolbar);
        // Without a tag panel the flag is stored false, and the constructor never reads it then
        // because it checks tagPanel first.
        save.tagVisible = tagPanel == null ? false : isShown(this.tagPanel);
        ObfuscatedContext.getInstance().setPreference("mainPanelSettings", save);

    }

    private static boolean isShown(Component component) {
        return component.isVisible() && component.getParent() != null;
    }

    public void addItem(JMenu menu, javax.swing.Action action) {
        javax.swing.JMenuItem item;
        item = new javax.swing.JMenuItem(action);
        // A null accelerator value leaves the item without a shortcut.
        item.setAccelerator((javax.swing.KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
        menu.add(item);
    }

    private static void addCheckBoxItem(JMenu menu, javax.swing.Action action, int position) {
        javax.swing.JCheckBoxMenuItem item;
        item = new ActionCheckBoxMenuItem(action);
        item.setAccelerator((javax.swing.KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
        // The check state is compared by identity with Boolean.TRUE, so only that exact instance
        // ticks the box.
        item.setSelected(action.getValue("selected") == Boolean.TRUE);
        menu.insert(item, position);
    }

    public EnvelopeEditor getEnvelopeEditor() {
        return envEditor;
    }

    public ModelView getMainView() {
        return this.mainview;
    }

    public ToolBar getToolbar() {
        return toolbar;
    }

    public WaveformEditor getWaveEditor() {
        return waveEditor;
    }

    /**
     * Appends a tab at the end and selects it. With a closer, a ButtonTabComponent is installed as
     * the tab header through reflection; if the method is absent or the call fails, the tab keeps
     * its plain title.
     */
    public void addPane(String name, java.awt.Component component, Runnable closer) {
        int index = pieceTabs.getTabCount();
        pieceTabs.insertTab(name, null, component, null, index);
        if (closer != null) {
            try {
                Method comp = pieceTabs.getClass().getMethod("setTabComponentAt", int.class, Component.class);
                if (comp != null) {
                    comp.invoke(pieceTabs, new Integer(index), new ButtonTabComponent(pieceTabs, name, closer));
                }
            } catch (Exception e) {
                //ignore
            }
        }
        // The new index lies past every existing tab, so the selection changes and stateChanged
        // runs for the new pane.
        pieceTabs.setSelectedIndex(index);
    }

    /**
     * Matches each tab's component by identity and returns -1 when the component is not a tab.
     */
    public int getTabIndex(java.awt.Component editor) {
        int index = -1;
        for (int i = 0; i < pieceTabs.getTabCount(); i++) {
            if (pieceTabs.getComponentAt(i) == editor) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setPaneName(String name, java.awt.Component editor) {
        int index = getTabIndex(editor);
        if (index >= 0) {
            pieceTabs.setTitleAt(index, name);
        }

    }

    public void removePane(java.awt.Component editor) {
        int index = getTabIndex(editor);
        // The last remaining tab is never removed, and after a removal the first tab is selected.
        if (index >= 0 && pieceTabs.getTabCount() > 1) {
            pieceTabs.removeTabAt(index);
            pieceTabs.setSelectedIndex(0);
        }
    }

    public void stateChanged(javax.swing.event.ChangeEvent e) {
        // An EditorHost supplies both view and selection, while the piece tab and an overview use
        // the document's selection tool. For any other component the active view is left alone and
        // the selection becomes null.
        Component comp = pieceTabs.getSelectedComponent();
        ModelView viz = null;
        BeanSelection selection = null;
        if (comp instanceof EditorHost) {
            EditorHost host = (EditorHost) comp;
            viz = host.getMainView();
            selection = host.getSelection();
        } else if (comp == pieceContainer) {
            viz = mainview;
            selection = context.getSelectionTool();
        } else if (comp instanceof PieceOverview) {
            PieceOverview ov = (PieceOverview) comp;
            viz = ov.view();
            selection = context.getSelectionTool();
        }

        if (viz != null && viz != context.getActiveView()) {
            context.setActiveView(viz);
        }
        if (context.getSelection() != selection) {
            context.setSelection(selection);
        }

    }

    /**
     * The user preferences of the main panel, stored as "mainPanelSettings". Every part is visible
     * by default.
     */
    public static class MainPanelSettings implements org.zennenor.util.Introspectable {
        /**
         * Public fields with bean accessors; the constructor reads the flags and storePreferences
         * writes them.
         */
        public boolean saved = false;
        public boolean pianoVisible = true;
        public boolean toolbarVisible = true;
        public boolean tagVisible = true;

        public boolean isSaved() { return saved; }
        public void setSaved(boolean saved) { this.saved = saved; }
        public boolean isPianoVisible() { return pianoVisible; }
        public void setPianoVisible(boolean pianoVisible) { this.pianoVisible = pianoVisible; }
        public boolean isToolbarVisible() { return toolbarVisible; }
        public void setToolbarVisible(boolean toolbarVisible) { this.toolbarVisible = toolbarVisible; }
        public boolean isTagVisible() { return tagVisible; }
        public void setTagVisible(boolean tagVisible) { this.tagVisible = tagVisible; }
    }
}
