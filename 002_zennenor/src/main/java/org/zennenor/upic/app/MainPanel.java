/*
 * Builds the application's main panel. The piece view sits in a zoomable pane inside the first tab
 * of a central tabbed pane, with the waveform, envelope and pattern editors in tabs on the east,
 * the toolbar on the north and, outside trial mode, a tag panel on the south. Saved settings
 * decide which of these start visible. When a "Tools" menu is announced, toggle items for the
 * panes are inserted into it. Extra tabs can be added, renamed and removed, and each tab change
 * moves the context's active view and selection to match the selected tab.
 */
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

import org.zennenor.upic.app.actions.ExportPiece;
import org.zennenor.upic.app.panes.EnvelopeEditor;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.PieceOverview;
import org.zennenor.upic.app.panes.TemplateEditor;
import org.zennenor.upic.app.panes.TimeToolbar;
import org.zennenor.upic.app.panes.Tools;
import org.zennenor.upic.app.panes.WaveformEditor;
import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;
import org.zennenor.util.actions.ToggleViewAction;
import org.zennenor.util.event.UIElementCreated;
import org.zennenor.util.event.UIElementCreationListener;
import org.zennenor.util.gadget.ButtonTabComponent;
import org.zennenor.util.gadget.SelectableCheckBoxMenuItem;
import org.zennenor.util.gadget.ToolBar;
import org.zennenor.util.panes.DocumentElementInspector;
import org.zennenor.util.panes.MainPanelInterface;
import org.zennenor.util.panes.TagPanel;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.View;
import org.zennenor.util.view.ZoomablePane;

/** the main user interface panel. contains the graphical view of the piece, and provides layout
 * controls for the various tool bars, editors, etc.
 */
public class MainPanel extends JPanel implements UIElementCreationListener, ChangeListener, MainPanelInterface
{
  private static final long serialVersionUID = 1L;
  /**
   * Loaded once for the class; every visible label below and the three toolbar titles registered
   * in the static block come from it.
   */
  static ResourceBundle res = Context.getResources(MainPanel.class);
  protected PieceManager context;
  protected View mainview;              // the piece view
  protected ToolBar toolbar;
  protected EnvelopeEditor envEditor;
  protected WaveformEditor waveEditor;
  protected TemplateEditor patEditor;
  protected PianoView pianoView;
  protected TagPanel  tagPanel;
  JSplitPane spane;
  JTabbedPane tpane;
  JTabbedPane vpane;
  JPanel viewPanel;
    
  static {
    // Runs once, when the class is initialized and before any panel exists, mapping each toolbar
    // class name to its localized title.
    ToolBar.registerToolBar(Tools.class.getName(), res.getString("Tools"));
    ToolBar.registerToolBar(ParamsToolbar.class.getName(), res.getString("Parameters"));
    ToolBar.registerToolBar(TimeToolbar.class.getName(), res.getString("Time Controls"));
  }

  /** creates the user interface elements (except for the menu bar).
   */
	public MainPanel(PieceManager context)
	{
		super(new BorderLayout());
		this.context = context;
		// Registered before the toolbar broadcast below, so uiCreated must ignore events that are
		// not menus.
		this.context.register(UIElementCreated.class, this);
		// When any of these restriction bits is set, no tag panel is built, so tagPanel stays null
		// and every later use checks for that.
		boolean trial = (Context.get().getParams().getRestrictions() & 5) != 0;
		MainPanelSettings p = null;
		if (Context.licenceOK()) {	// don't read preferences if no valid licence was detected.
			p = (MainPanelSettings) Context.get().getPref("mainPanelSettings", null);
		}
		// With no stored settings, the defaults show every pane.
		if (p == null) p = new MainPanelSettings();
		mainview = new PieceView(this.context);
		// The interactor is attached to the bare view before the view is wrapped in the zoom pane.
		context.getDefaultInteractor().attachTo(mainview, true);
		ZoomablePane zoompane = new ZoomablePane(mainview);
		Dimension pd = new Dimension(740,480);
		zoompane.setPreferredSize(pd);
		toolbar = new ToolBar(this.context);
		this.context.broadcast(new UIElementCreated(this.context, this.context, toolbar, "toolbar"));
		envEditor = new EnvelopeEditor(this.context);
		envEditor.setName(res.getString("Envelopes"));
		waveEditor = new WaveformEditor(this.context);
		waveEditor.setName(res.getString("Waveforms"));
		patEditor = new TemplateEditor(this.context);
		patEditor.setName(res.getString("Patterns"));
		// The keyboard is given the height of the zoom pane's horizontal slider, so the slider
		// must exist before the keyboard is built.
		Dimension dm = zoompane.getHorizontalSlider().getPreferredSize();
		pianoView = new PianoView(context, dm.height);
		pianoView.setName(res.getString("Keyboard"));
		if (!trial) tagPanel = new TagPanel(this.context);
		// arrange the preferred subpanes
		if (p.showToolbars)
			this.add(toolbar, BorderLayout.NORTH);
		else toolbar.setVisible(false);
		// Waveforms go on top and envelopes on the bottom, matching the "top" and "bottom"
		// positions the toggle actions use in uiCreated.
		spane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, waveEditor, envEditor);
		spane.setBorder(new EmptyBorder(0,0,0,0));
		spane.setDividerLocation(.5);
		tpane = new JTabbedPane();
		tpane.add(res.getString("Components"), spane);
		tpane.add(res.getString("Patterns"), patEditor);
		this.add(tpane, BorderLayout.EAST);
		viewPanel = new JPanel();
		viewPanel.setBorder(new EmptyBorder(0,0,0,0));
		viewPanel.setLayout(new BorderLayout());
		viewPanel.add(zoompane, BorderLayout.CENTER);
		// Hidden panes are still built and only left out of the layout and set invisible, so the
		// toggle actions and storePreferences can still reach them.
		if (p.showPiano)
			viewPanel.add(pianoView, BorderLayout.WEST);
		else pianoView.setVisible(false);
		vpane = new JTabbedPane();
		vpane.add(res.getString("Piece"), viewPanel);
		this.add(vpane, BorderLayout.CENTER);
		// The listener is added only after the piece tab exists, so building the first tab does
		// not trigger stateChanged.
		vpane.addChangeListener(this);
		// The else belongs to the inner if, so a null tag panel does nothing here.
		if (tagPanel != null) 
			if (p.showTagPanel)
				this.add(tagPanel, BorderLayout.SOUTH);
			else tagPanel.setVisible(false);
		// Scale is applied to a point before the translation, so y maps to 3y − 1.6: y = 0.5 gives
		// −0.1 and y = 1 gives 1.4, while x is unchanged.
		AffineTransform po = new AffineTransform();
		// sensible default for preferred view parameters
		po.translate(0, -1.6f);
		po.scale(1f, 3f);
		mainview.setViewTransform(po);
		// and select the main view
		context.setActiveView(mainview);
	}

  /** sets up appropriate accelerators, etc. for menu items */
	@Override
	public void uiCreated(UIElementCreated e)
	{
		// Only named menus are handled; of those, only "Tools" gets items.
		if (e.component instanceof JMenu && e.name != null) {
			JMenu menu = (JMenu) e.component;
			if (e.name.equals("Tools")) {
				        checkSum2();
					// Fixed indices 0 to 5 place the toggles at the top of the menu in this order.
					// The separator goes after the last toggle, at 6 with a tag panel or at 5
					// without one.
					addCBItem(menu, new ToggleViewAction(context, toolbar, this, BorderLayout.NORTH), 0);
					addCBItem(menu, new ToggleViewAction(context, envEditor, spane, "bottom"), 1);
					addCBItem(menu, new ToggleViewAction(context, waveEditor, spane, "top"), 2);
					addCBItem(menu, new ToggleViewAction(context, pianoView, viewPanel, BorderLayout.WEST), 3);
					addCBItem(menu, new ToggleViewAction(context, PieceOverview.class.getName(), res.getString("Overview"), vpane, null), 4);
					if (tagPanel != null) {
						addCBItem(menu, new ToggleViewAction(context, tagPanel, this, BorderLayout.SOUTH), 5);
						menu.insertSeparator(6);
					} else menu.insertSeparator(5);
				}
			}
	}

	/* to be called when preferences are saved. */
	public void storePreferences()
	{
		// Fresh settings are built each time, and showEditors is always stored as true. A pane
		// counts as shown when it is set visible and added, whatever tab is selected or whether
		// the window is shown.
		MainPanelSettings p = new MainPanelSettings();
		p.showEditors = true;
		p.showPiano = isShown(pianoView);
		p.showToolbars = isShown(toolbar);
		// A panel that was never built is stored as hidden.
		p.showTagPanel = tagPanel == null ? false : isShown(tagPanel);
		Context.get().setPref("mainPanelSettings", p);
	}

	private static boolean isShown(Component component)
	{
		return component.isVisible() && component.getParent() != null;
	}

        /** compares the CRC of the export class in the class jar against a reference value */
        void checkSum2()
        {
        long crc = 0;
        long good = crc;
        String cnam = ExportPiece.class.getName();
        JarFile f = null;
        try {
                URL where = new URL(Context.getClassHome());
                URI uri = new URI(where.toExternalForm());
                File jarf = new File(uri);
                if (good == 0) return;
                f = new JarFile(jarf);
                String jnam = cnam.replace('.', '/');
                JarEntry en = f.getJarEntry(jnam+".class");
                if (en == null || en.getCrc() == good) return;
                for (int i = 0; i < ExportPiece.formats.length/2; i++) {
                        ExportPiece.formats[i] = ExportPiece.formats[ExportPiece.formats.length-i-1];
                }
        } catch (Exception e) { return; }
        }
        
	/**
	 * The accelerator comes from the action's ACCELERATOR_KEY value; when that is absent, the item
	 * has none.
	 */
	public void addItem(JMenu menu, Action a) {
		JMenuItem mi = new JMenuItem(a);
		mi.setAccelerator((KeyStroke) a.getValue(Action.ACCELERATOR_KEY));
		menu.add(mi);
	}

	void addCBItem(JMenu menu, Action a, int ins)
	{
		// The accelerator is copied the same way as in addItem. The item starts checked only when
		// the action's "selected" value is Boolean.TRUE; a missing or false value leaves it
		// unchecked.
		JCheckBoxMenuItem mi = new SelectableCheckBoxMenuItem(a);
		mi.setAccelerator((KeyStroke) a.getValue(Action.ACCELERATOR_KEY));
		// initial menu state
		mi.setSelected(a.getValue("selected") == Boolean.TRUE);
		menu.insert(mi, ins);
	}

	public EnvelopeEditor getEnvelopeEditor() { return envEditor; }
	public View getMainView() { return mainview; }
	public ToolBar getToolbar(){ return toolbar; }
	public WaveformEditor getWaveEditor() { return waveEditor; }
	
	/**
	 * The new tab is appended after all existing tabs and selected, which fires stateChanged for
	 * it.
	 */
	public void addPane(String title, Component c, Runnable closer)
	{
		int where = vpane.getTabCount();
		
		vpane.insertTab(title, null, c, null, where);
		if (closer != null) {
		  try {
		    // setTabComponentAt is looked up at run time. If the lookup or the call fails, the
		    // exception is dropped and the tab keeps its plain title, with no close button to run
		    // the closer.
		    Method m = vpane.getClass().getMethod("setTabComponentAt", new Class[] {Integer.TYPE, Component.class});
		    if (m != null) m.invoke(vpane, Integer.valueOf(where), new ButtonTabComponent(vpane, title, closer));
		  }
		  catch (Exception e)
		  { }
		}
		vpane.setSelectedIndex(where);
	}

	/**
	 * Tabs are compared by identity, and the first match wins. The method returns -1 when the
	 * component is not a tab.
	 */
	public int getTabIndex(Component c)
	{
	int ti = -1;
	
	for (int i = 0; i < vpane.getTabCount(); i++) {
		Component cc = vpane.getComponentAt(i);
		if (cc == c) { ti = i; break; } 
	}	
	return ti;
	}
	
	/**
	 * Components that are not tabs are ignored silently.
	 */
	public void setPaneName(String title, Component c)
	{
	int i = getTabIndex(c);
	
	if (i >= 0) vpane.setTitleAt(i, title);
	}

	public void removePane(Component c)
	{
	int i = getTabIndex(c);
	
	// The last remaining tab is never removed. After a removal, tab 0 is selected, which is the
	// piece view as long as that tab is still first.
	if (i >= 0 && vpane.getTabCount() > 1) {
		vpane.removeTabAt(i);
		vpane.setSelectedIndex(0);	// active component: piece view
	}	
	}
	
	/**
	 * Maps the selected tab to a view and a selection. An inspector tab supplies both, while the
	 * piece tab and an overview tab share the main selection. Any other tab leaves v null, so the
	 * active view stays as it was, but the selection becomes null.
	 */
	public void stateChanged(ChangeEvent c)
	{
	Component act = vpane.getSelectedComponent();
	View v = null; ObjectSelection s = null;
	
	if (act instanceof DocumentElementInspector) {
	 DocumentElementInspector i = (DocumentElementInspector) act;
	 v = i.getMainView();
	 s = i.getSelection();
	} else if (act == viewPanel) {
	 v = mainview;
	 s = context.getMainSelection();
	} else if (act instanceof PieceOverview) {
	 v = ((PieceOverview) act).view();
	 s = context.getMainSelection();
	}
	// The identity checks skip setting the active view or selection when the value is unchanged.
	if (v != null && v != context.getActiveView()) context.setActiveView(v);
	if (context.getSelection() != s) context.setSelection(s);
	}
	
	
/** settings needing storage in the preferences file. */
public static class MainPanelSettings implements Introspectable
{
	/**
	 * All flags default to true, which is what a fresh panel uses when no preferences are read.
	 */
	boolean showToolbars = true, showEditors = true, showPiano = true, showTagPanel = true;

	public boolean equals(Object o)
	{
		// Only an object of exactly this class can be equal, and all four flags must match.
		if (o == null || o.getClass() != getClass()) return false;
		MainPanelSettings p = (MainPanelSettings) o;
		return showEditors == p.showEditors && showTagPanel == p.showTagPanel 
		&& showPiano == p.showPiano && showToolbars == p.showToolbars;
	}

	public boolean isShowToolbars() {
		return showToolbars;
	}

	public void setShowToolbars(boolean showToolbars) {
		this.showToolbars = showToolbars;
	}

	public boolean isShowEditors() {
		return showEditors;
	}

	public void setShowEditors(boolean showEditors) {
		this.showEditors = showEditors;
	}

	public boolean isShowPiano() {
		return showPiano;
	}

	public void setShowPiano(boolean showPiano) {
		this.showPiano = showPiano;
	}

	public boolean isShowTagPanel() {
		return showTagPanel;
	}

	public void setShowTagPanel(boolean showTagPanel) {
		this.showTagPanel = showTagPanel;
	} 
}

}
