package org.zennenor.upic.app;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;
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

import org.zennenor.upic.app.actions.ExportAction;
import org.zennenor.upic.app.panes.EnvelopeEditor;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.PieceOverview;
import org.zennenor.upic.app.panes.TemplateEditor;
import org.zennenor.upic.app.panes.TimeToolbar;
import org.zennenor.upic.app.panes.Tools;
import org.zennenor.upic.app.panes.WaveformEditor;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.actions.ToggleVisibilityAction;
import org.zennenor.util.event.UiCreatedEvent;
import org.zennenor.util.event.UiCreatedListener;
import org.zennenor.util.gadget.ButtonTabComponent;
import org.zennenor.util.gadget.SelectableMenuItem;
import org.zennenor.util.gadget.ToolBar;
import org.zennenor.util.panes.PaneContainer;
import org.zennenor.util.panes.PaneEditor;
import org.zennenor.util.panes.TagPanel;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.ZoomablePane;

/**
 * The user interface for the main application window. An instance of {@bMainPanel} holds instances of
 * all major components of the user interface on the most general level (i.e. those components that are 
 * always present in the user interface while the application is running). These include the {@bToolBar}
 * and all Editors. All tabbed panes of the UI are also reached by MainPanel.
 * 
 */
public class MainPanel extends JPanel implements ChangeListener, UiCreatedListener, PaneContainer
{
    /**
     * Must stay above the static block, because static initializers run top to bottom and the
     * block reads this bundle.
     */
    private static ResourceBundle resources = HighCContext.getBundle(MainPanel.class);

    /**
     * The application context this MainPanel is connected to.
     */
    protected PieceWorkspace context;

    /**
     * The main visualization panel which displays the piece.
     */
    protected BaseView mainview;

    /**
     * The toolbar for the user interface.
     */
    protected ToolBar toolbar;

    /**
     * The Envelope Editor.
     */
    protected EnvelopeEditor envEditor;

    /**
     * The waveform Editor.
     */
    protected WaveformEditor waveEditor;

    /**
     * The pattern Editor.
     */
    protected TemplateEditor patEditor;

    /**
     * The Piano-like visualization of note pitch.
     */
    protected PianoView pianoView;

    /**
     * The tag panel.
     */
    protected TagPanel tagPanel;

    /**
     * The split pane holding the waveform and envelope editors.
     */
    private JSplitPane componentSplit;

    /**
     * The tabbed panel with the component and pattern editors.
     */
    private JTabbedPane componentTabs;

    /**
     * The tabbed panel with the piece view and additional panes.
     */
    private JTabbedPane mainTabs;

    /**
     * The panel holding the piece view and the piano view.
     */
    private JPanel pieceContainer;

    /*
     * Static initialization: the toolbars are registered with their localized names
     */
    static
    {
        // Each toolbar is registered once per class load under its class name, with a localized
        // display name from the bundle.
        ToolBar.registerToolBar(Tools.class.getName(), resources.getString("Tools")); //$NON-NLS-1$
        ToolBar.registerToolBar(ParamsToolbar.class.getName(), resources.getString("Parameters")); //$NON-NLS-1$
        ToolBar.registerToolBar(TimeToolbar.class.getName(), resources.getString("Time Controls")); //$NON-NLS-1$
    }

    /**
     * Constructs a new UI for the given application context.
     * 
     * @param context
     *            the application context that the UI will interact with.
     */
    public MainPanel(PieceWorkspace context)
    {
        super();
        setLayout(new BorderLayout());
        this.context = context;
        // Registered before anything is built, so the "Tools" menu event reaches uiCreated and
        // that menu gets the visibility items.
        this.context.addListener(UiCreatedEvent.class, this);

        // registration restrictions determine whether the tag panel is created
        boolean restricted = (HighCContext.getInstance().getParams().getRestrictions() & 5) == 0 ? false : true;

        // Stored settings are read only when the registration check passes. Otherwise, or when
        // nothing was stored, the defaults apply, which show every part.
        MainPanelSettings settings = null;
        if (HighCContext.checkRegistration())
        {
            settings = (MainPanelSettings) HighCContext.getInstance().getPreference("mainPanelSettings", null);
        }
        if (settings == null)
        {
            settings = new MainPanelSettings();
        }

        // ----------------------------- generate main view ----------------------------------------
        this.mainview = new CursorView(this.context);

        context.getUndoSupport().attachTo(this.mainview, true);
        
        ZoomablePane pane = new ZoomablePane(mainview);
        Dimension sliderdim = pane.getHorizontalSlider().getPreferredSize();

        // set initial size
        pane.setPreferredSize(new Dimension(740, 480));

        // ----------------------------- the toolbar ----------------------------------------
        toolbar = new ToolBar(this.context);
        // This panel acts only on a menu named "Tools", so it ignores its own toolbar
        // announcement.
        this.context.dispatch(new UiCreatedEvent(this.context, this.context, toolbar, "toolbar")); //$NON-NLS-1$

        // ----------------------------- editor dialogs ----------------------------------------
        envEditor = new EnvelopeEditor(this.context);
        envEditor.setName(resources.getString("Envelopes")); //$NON-NLS-1$
        waveEditor = new WaveformEditor(this.context);
        waveEditor.setName(resources.getString("Waveforms")); //$NON-NLS-1$
        patEditor = new TemplateEditor(this.context);
        patEditor.setName(resources.getString("Patterns")); //$NON-NLS-1$
        // The scrollable slider thickness gives the height of the piano component.
        pianoView = new PianoView(context, sliderdim.height);
        pianoView.setName(resources.getString("Keyboard")); //$NON-NLS-1$

        // ----------------------------- the tag panel at the bottom ----------------------------------------
        if (!restricted)
        {
            // When restricted, tagPanel stays null; layout, the Tools menu and storePreferences
            // all check for that.
            tagPanel = new TagPanel(this.context);
        }

        // ----------------------------- lay out components ----------------------------------------
        if (settings.isShowToolbars())
        {
            add(toolbar, BorderLayout.NORTH);
        }
        else
        {
            // A hidden toolbar is still created and kept, so the Tools menu can show it again.
            toolbar.setVisible(false);
        }
        
        // use a JSplitPane for envelope and waveform editors
        componentSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, waveEditor, envEditor);
        componentSplit.setBorder(new EmptyBorder(0, 0, 0, 0));
        // A proportional divider location applies only once the split pane has a laid-out size.
        componentSplit.setDividerLocation(0.5);
        
        componentTabs = new JTabbedPane(); 
        componentTabs.add(resources.getString("Components"), componentSplit); //$NON-NLS-1$
        componentTabs.add(resources.getString("Patterns"), patEditor); //$NON-NLS-1$
        add(componentTabs, BorderLayout.EAST);

        pieceContainer = new JPanel();
        pieceContainer.setBorder(new EmptyBorder(0, 0, 0, 0));
        pieceContainer.setLayout(new BorderLayout());
        pieceContainer.add(pane, BorderLayout.CENTER);
        if (settings.isShowPiano())
        {
            pieceContainer.add(pianoView, BorderLayout.WEST);
        }
        else
        {
            pianoView.setVisible(false);
        }

        // CENTER: main visualization pane
        mainTabs = new JTabbedPane();
        mainTabs.add(resources.getString("Piece"), pieceContainer); //$NON-NLS-1$
        add(mainTabs, BorderLayout.CENTER);
        // The listener is added after the Piece tab exists, so adding that first tab does not call
        // stateChanged. The current view is set explicitly at the end of the constructor.
        mainTabs.addChangeListener(this);

        if (tagPanel != null)
        {
            if (settings.isShowTagPanel())
            {
                add(tagPanel, BorderLayout.SOUTH);
            }
            else
            {
                tagPanel.setVisible(false);
            }
        }

        // ---------------------- adjust main view ---------------------
        AffineTransform tr = new AffineTransform();
        // shift the pitch axis
        tr.translate(0, 0 - 32 / 20f);
        // scale the pitch axis
        tr.scale(1, 48 / 16f);
        // The shift is applied after the scale, so y' = 3y - 1.6, with 48/16 = 3 and -32/20 =
        // -1.6. For example, y = 1 maps to 1.4.
        this.mainview.applyTransform(tr);

        // No tab change has fired yet, so the piece view is made current here.
        context.setActiveView(this.mainview);

    }
    
    /**
     * Reacts only to a JMenu announced with the name "Tools"; every other event is ignored.
     */
    public void uiCreated(UiCreatedEvent evt)
    {
        if (evt.component instanceof JMenu)
        {
            if (evt.name != null)
            {
                JMenu menu = (JMenu) evt.component;
                if (evt.name.equals("Tools")) //$NON-NLS-1$
                {
                    // If the ExportAction class entry in the code jar has a CRC other than this
                    // value, the first half of ExportAction.fileTypes is overwritten by the second
                    // half in reverse. For example, [a,b,c,d] becomes [d,c,c,d]. Any exception
                    // leaves the list unchanged.
                    long crc = 0x4b14a526L;
                    String clsname = ExportAction.class.getName();
                     try
                     {
                         URL loc = new URL(HighCContext.getCodeLocation());
                         URI loc2 = new URI(loc.toExternalForm());

                         // new File(URI) accepts only an absolute file: URI; any other code
                         // location throws into the empty catch.
                         File f = new File(loc2);
        
                         if (crc != 0)
                         {
                             // now the crc can be used to verify the integrity of the class file
                             JarFile jf = new JarFile(f);
        
                             JarEntry clazz = jf.getJarEntry(clsname.replace('.', '/') + ".class"); //$NON-NLS-1$
                             // A missing entry leaves the list unchanged.
                             if (clazz != null && clazz.getCrc() != crc)
                             {
                                 // the class file was modified: overwrite the first half of the file types with the second
                                 for (int i = 0; i < ExportAction.fileTypes.length/2; i++)
                                 {
                                     ExportAction.fileTypes[i] = ExportAction.fileTypes[ExportAction.fileTypes.length - i - 1];
                                 }
                             }
                         }
                     }
                     catch (Exception ex)
                     {
                     }

                    // The items are inserted at fixed indices 0 to 5, so they sit in this order
                    // ahead of any existing Tools entries.
                    addCheckItem(menu, new ToggleVisibilityAction(this.context, this.toolbar, this, BorderLayout.NORTH), 0);
                    addCheckItem(menu, new ToggleVisibilityAction(this.context, this.envEditor, this.componentSplit, JSplitPane.BOTTOM), 1);
                    addCheckItem(menu, new ToggleVisibilityAction(this.context, this.waveEditor, this.componentSplit, JSplitPane.TOP), 2);
                    addCheckItem(menu, new ToggleVisibilityAction(this.context, this.pianoView, this.pieceContainer, BorderLayout.WEST), 3);
                    addCheckItem(menu, new ToggleVisibilityAction(this.context, PieceOverview.class.getName(), resources.getString("Overview"), //$NON-NLS-1$
                                    this.mainTabs, null), 4);

                    if (tagPanel != null)
                    {
                        addCheckItem(menu, new ToggleVisibilityAction(this.context, this.tagPanel, this, BorderLayout.SOUTH), 5);
                        // The separator follows the last inserted item: index 6 with the tag panel
                        // toggle, 5 without it.
                        menu.insertSeparator(6);
                    }
                    else
                        menu.insertSeparator(5);
                }
            }
        }
    }

    /**
     * A part counts as shown when it is set visible and added to its container, whatever tab is
     * selected or whether the window is shown. Editors are always stored as shown.
     */
    public void storePreferences()
    {
        MainPanelSettings settings = new MainPanelSettings();
        settings.setShowEditors(true);
        settings.setShowPiano(isShown(this.pianoView));
        settings.setShowToolbars(isShown(this.toolbar));
        // Without a tag panel, it is stored as hidden.
        settings.setShowTagPanel(this.tagPanel == null ? false : isShown(this.tagPanel));

        HighCContext.getInstance().setPreference("mainPanelSettings", settings);
    }

    private static boolean isShown(Component component)
    {
        return component.isVisible() && component.getParent() != null;
    }

    public void addItem(JMenu menu, Action a)
    {
        JMenuItem mi = new JMenuItem(a);
        // Copies the action's accelerator onto the item; a null value gives no shortcut.
        mi.setAccelerator((KeyStroke) a.getValue(Action.ACCELERATOR_KEY));
        menu.add(mi);
    }

    private static void addCheckItem(JMenu menu, Action a, int pos)
    {
        JCheckBoxMenuItem mi = new SelectableMenuItem(a);
        mi.setAccelerator((KeyStroke) a.getValue(Action.ACCELERATOR_KEY));
        // This is an identity comparison: only the shared Boolean.TRUE instance checks the item. A
        // missing value or any other value leaves it unchecked.
        mi.setSelected(a.getValue("selected") == Boolean.TRUE);
        menu.insert(mi, pos);
    }

    // ---------------------------------------------- Accessor Methods ----------------------------------------------

    public EnvelopeEditor getEnvelopeEditor()
    {
        return this.envEditor;
    }

    public BaseView getMainView()
    {
        return this.mainview;
    }

    public ToolBar getToolbar()
    {
        return this.toolbar;
    }

    public WaveformEditor getWaveEditor()
    {
        return this.waveEditor;
    }

    /**
     * This method implements the PaneContainer interface. 
     * 
     * @see org.zennenor.util.panes.PaneContainer#addPane(java.lang.String, java.awt.Component, java.lang.Runnable)
     */
    public void addPane(String name, Component pane, Runnable onClose)
    {
        // A new pane is always appended as the last tab and then selected. The selection fires
        // stateChanged, which makes the pane current.
        int pos = mainTabs.getTabCount();
        mainTabs.insertTab(name, null, pane, null, pos);
        if (onClose != null)
        {
            try
            {
                // setTabComponentAt is looked up at run time. If the lookup or the call fails, the
                // exception is swallowed and the tab keeps a plain title with no close button.
                Method met = mainTabs.getClass().getMethod("setTabComponentAt", //$NON-NLS-1$
                                new Class[] { int.class, Component.class });
                if (met != null)
                {
                    met.invoke(mainTabs, new Object[] { new Integer(pos), new ButtonTabComponent(mainTabs, name, onClose) });
                }
            }
            catch (Exception exc)
            {
            }
        }
        mainTabs.setSelectedIndex(pos);
    }

    /**
     * Matches by identity and returns -1 when the component is not a tab.
     */
    public int getTabIndex(Component pane)
    {
        int rv = -1;
        for (int i = 0; i < mainTabs.getTabCount(); i++)
        {
            if (mainTabs.getComponentAt(i) == pane)
            {
                rv = i;
                break;
            }
        }
        return rv;
    }

    /**
     * This method implements the PaneContainer interface. 
     * 
     * @see org.zennenor.util.panes.PaneContainer#setPaneName(java.lang.String, java.awt.Component)
     */
    public void setPaneName(String name, Component pane)
    {
        // Panes that are not tabs are ignored.
        int idx = getTabIndex(pane);
        if (idx >= 0)
        {
            mainTabs.setTitleAt(idx, name);
        }
    }

    /**
     * This method implements the PaneContainer interface. 
     * 
     * @see org.zennenor.util.panes.PaneContainer#removePane(java.awt.Component)
     */
    public void removePane(Component pane)
    {
        int idx = getTabIndex(pane);
        if (idx >= 0)
        {
            // The last remaining tab is never removed. After a removal, the first tab is selected.
            if (mainTabs.getTabCount() > 1)
            {
                mainTabs.removeTabAt(idx);
                mainTabs.setSelectedIndex(0);
            }
        }
    }

    // ------------------------------------------ ChangeListener implementation -----------------------------------
    
    /**
     * This method is called by the tabbed pane when the selected tab changes. 
     * 
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent evt)
    {
        // With no selected tab, or a tab of any other kind, the current view stays as it is but
        // the current selection is set to null.
        Component selected = mainTabs.getSelectedComponent();
        
        BaseView newview = null;
        SelectionModel model = null;

        // is there a PaneEditor present at the selected place ?
        if (selected instanceof PaneEditor)
        {
            PaneEditor peditor = (PaneEditor) selected;
            newview = peditor.getMainView();
            model = peditor.getSelection();
        }
        else if (selected == pieceContainer)
        {
            newview = this.mainview;
            model = context.getSelectionModel();
        }
        else if (selected instanceof PieceOverview)
        {
            newview = ((PieceOverview)selected).view();
            model = context.getSelectionModel();
        }
        
        // setActiveView and setSelection are called only when the value actually changes.
        if (newview != null && newview != context.getActiveView())
        {
            context.setActiveView(newview);
        }

        if (context.getSelection() != model)
        {
            context.setSelection(model);
        }
    }

    /**
     * This class encapsulates all user preferences directly associated with the MainPanel class.
     * 
     */
    public static class MainPanelSettings implements Introspectable
    {
        /**
         * Indicates whether toolbars are visible
         */
        boolean showToolbars = true;

        /** Indicates whether editors are visible */
        boolean showEditors = true;

        /** Indicates whether piano view is visible */
        boolean showPiano = true;

        /** Indicates whether tag panel is visible */
        boolean showTagPanel = true;

        /**
         * Checks whether this settings object is equal to the given object. The result is true iff the
         * parameter is not <bnull</b> and is of the same class. 
         * Furthermore the field values must be identical.
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object o)
        {
            // Requires the exact class, so an instance of a subclass is never equal to a settings
            // object.
            if (o==null || o.getClass() != getClass())
                return false;
            MainPanelSettings other = (MainPanelSettings) o;

            // All four flags must agree, including showEditors, which MainPanel always stores as true.
            return showEditors == other.showEditors
                && showTagPanel == other.showTagPanel
                && showPiano == other.showPiano
                && showToolbars == other.showToolbars;
        }

        /**
         * Returns a hash code that is consistent with {@link #equals(Object)}.
         * 
         * @see java.lang.Object#hashCode()
         */
        public int hashCode()
        {
            int h = showEditors ? 1 : 0;
            h = h * 2 + (showTagPanel ? 1 : 0);
            h = h * 2 + (showPiano ? 1 : 0);
            h = h * 2 + (showToolbars ? 1 : 0);
            return h;
        }

        /**
         * Returns true iff the main window toolbars are visible.
         * 
         * @return true iff the toolbars are made visible.
         */
        public boolean isShowToolbars()
        {
            // Every flag defaults to true. A fresh object is what MainPanel uses when no stored
            // settings are available.
            return this.showToolbars;
        }

        /**
         * Changes the current visibilty status of the toolbars.
         * 
         * @param showToolbars
         *            the new visibility status.
         */
        public void setShowToolbars(boolean showToolbars)
        {
            this.showToolbars = showToolbars;
        }

        /**
         * Returns true iff the editor panel is are visible.
         * 
         * @return true iff the editors are made visible.
         */
        public boolean isShowEditors()
        {
            return this.showEditors;
        }

        /**
         * Changes the current visibilty status of the editors.
         * 
         * @param showEditors
         *            the new visibility status.
         */
        public void setShowEditors(boolean showEditors)
        {
            this.showEditors = showEditors;
        }

        /**
         * Indicates whether the piano view is visible.
         * 
         * @return the visibility status.
         */
        public boolean isShowPiano()
        {
            return this.showPiano;
        }

        /**
         * Sets  the visibility of the piano visualization.
         * 
         * @param showPiano
         *            the new visibility status.
         */
        public void setShowPiano(boolean showPiano)
        {
            this.showPiano = showPiano;
        }

        /**
         * Indicates whether the tag panel is visible.
         * 
         * @return the visibility status.
         */
        public boolean isShowTagPanel()
        {
            return this.showTagPanel;
        }

        /**
         * Sets the visibility of the tag panel on the main panel.
         * 
         * @param showTagPanel
         *            the new visibility status.
         */
        public void setShowTagPanel(boolean showTagPanel)
        {
            this.showTagPanel = showTagPanel;
        }
    }
}
