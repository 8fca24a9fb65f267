/*
 * Hosts a row of tool bars, each an instantiated component wrapped in its own JToolBar, and saves
 * the comma-separated list of shown bars in the "defaultToolBars" preference. The constructor
 * builds the bars from a given or stored list, runs one layout pass and registers for UI creation
 * events. When a menu named "Tools" is created, it inserts a Toolbars submenu with one check item
 * per registered class, and toggling an item calls addBar or removeBar. Removed bars stay in
 * currentBars so they can be shown again, and every bar resize recomputes the panel's preferred
 * height so wrapped rows stay visible.
 */
package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.event.UIElementCreated;
import org.zennenor.util.event.UIElementCreationListener;

/**
 * A panel for embedding tool bars.
 * 
 */
public class ToolBar extends JPanel implements UIElementCreationListener, ActionListener,
		ComponentListener {

	private static final long serialVersionUID = 1L;

	static ResourceBundle res = Context.getResources(ToolBar.class);

	static String defaultBars = StatusBar.class.getName();

	/**
	 * toolBars and toolBarNames are parallel arrays in which index i of each describes the same
	 * menu entry, and registerToolBar grows both by one to keep them aligned.
	 */
	static String[] toolBars = { StatusBar.class.getName() };

	static String[] toolBarNames = { res.getString("Status") };

	protected DocumentManager context;

	protected ArrayList currentBars = new ArrayList();

	boolean relayoutActive = false;

	protected JMenu items;

	/**
	 * Only menus built after this call include the new entry, because uiCreated reads the arrays
	 * when it builds the submenu.
	 */
	public static void registerToolBar(String componentClass, String menuItemName) {
		String[] narr = new String[toolBars.length + 1];
		System.arraycopy(toolBars, 0, narr, 0, toolBars.length);
		toolBars = narr;
		toolBars[toolBars.length - 1] = ClassRegistry.relativizeName(componentClass);
		narr = new String[toolBarNames.length + 1];
		System.arraycopy(toolBarNames, 0, narr, 0, toolBarNames.length);
		toolBarNames = narr;
		toolBarNames[toolBarNames.length - 1] = menuItemName;
	}

	public ToolBar(DocumentManager aContext) {
		this(aContext, null);
	}

	public ToolBar(DocumentManager aContext, String toolBars) {
		setName(res.getString("Toolbars"));
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.context = aContext;
		if (toolBars == null)
			toolBars = (String) Context.get().getPref("defaultToolBars", defaultBars);
		// While the flag is true, each addBar's reLayout returns at once, so the layout runs a
		// single time after all bars are added.
		relayoutActive = true;
		StringTokenizer st = new StringTokenizer(toolBars, ",");
		while (st.hasMoreTokens()) {
			String className = st.nextToken().trim();
			// An entry of only whitespace, as in "A, ,B", trims to empty and is skipped.
			if (!"".equals(className)) {
				addBar(className);
			}
		}
		relayoutActive = false;
		reLayout();
		context.register(UIElementCreated.class, this);
	}

	/**
	 * Re-layout a flow layout. Needed because flow layout does not
	 * automatically set its preferred height larger than a single row height.
	 */
	public void reLayout() {
		if (relayoutActive)
			return;
		relayoutActive = true;
		// The width stays the current panel width, and the height adds up row by row below.
		Dimension ps0 = new Dimension(getWidth(), 0);
		float rowWidth = 0;
		int rowHeight = 0;
		for (int i = 0; i < getComponentCount(); i++) {
			Dimension ps = getComponent(i).getPreferredSize();
			int compWidth = Math.max(getComponent(i).getMinimumSize().width, ps.width);
			// Example: with width 300 and components 120, 120 and 100 wide and 25, 30 and 20 high,
			// the first two fit (row width 240, height 30). The third would exceed 300, so 30 is
			// added and a new row starts at height 20, which is added after the loop for a total
			// of 50.
			if (rowWidth + compWidth > ps0.width) {
				// Flow to next row
				ps0.height += rowHeight;
				rowHeight = ps.height;
				rowWidth = 0;
			} else {
				rowHeight = Math.max(ps.height, rowHeight);
			}
			rowWidth += compWidth;
		}
		// The loop never adds the last row, so it is added here; with no components the height
		// stays 0.
		if (rowWidth > 0)
			ps0.height += rowHeight;
		setPreferredSize(ps0);
		revalidate();
		repaint();
		relayoutActive = false;
	}

	void storeBars() {
		StringBuffer bars = new StringBuffer();
		for (int i = 0; i < currentBars.size(); i++) {
			// Bars shown in this panel are saved in currentBars order as relative class names,
			// which the constructor reads back.
			Component bar = (Component) currentBars.get(i);
			// A bar counts as shown only while its JToolBar wrapper is a direct child of this
			// panel.
			if (bar.getParent() == null || bar.getParent().getParent() != this)
				continue;
			if (bars.length() > 0) {
				bars.append(",");
			}
			bars.append(ClassRegistry.relativeName(bar.getClass()));
		}
		Context.get().setPref("defaultToolBars", bars.toString());
	}

	/**
	 * Add a toolbar to this toolbar panel, or re-display it if it was already
	 * created.
	 */
	public boolean addBar(String barClass) {
		int barIdx = toolbarIndex(barClass);
		if (barIdx >= 0) {
			// Just re-enable
			JComponent bar = (JComponent) currentBars.get(barIdx);
			// removeBar took the wrapper out of this panel, so the bar is not displayable, and its
			// existing wrapper is re-added instead of building a new instance.
			if (!bar.isDisplayable()) {
				bar.addComponentListener(this);
				add(bar.getParent());
				reLayout();
				storeBars();
			}
			// Returns false both for a re-shown bar and for one already visible; only a newly
			// created bar returns true.
			return false;
		} else {
			JComponent bar = (JComponent) Context.get().testAndInstantiate(barClass, context);
			if (bar != null) {
				JToolBar parent = new JToolBar();
				parent.add(bar);
				bar.addComponentListener(this);
				add(parent);
				reLayout();
				currentBars.add(bar);
				storeBars();
				return true;
			} else {
				System.err.println("Could not instantiate toolbar class:" + barClass);
				return false;
			}
		}
	}

	/**
	 * Remove a toolbar from this tool bar panel.
	 */
	public void removeBar(String barClass) {
		int barIdx = toolbarIndex(barClass);
		if (barIdx >= 0) {
			JComponent bar = (JComponent) currentBars.get(barIdx);
			// The bar stays in currentBars after removal, so addBar() can reuse it;
			// storeBars() skips it while it is not shown.
			if (bar != null && bar.getParent() != null) {
				bar.removeComponentListener(this);
				// The panel holding the wrapper is read before the removal, and the layout is
				// redone only if that panel is still displayable.
				Component redisplay = bar.getParent().getParent();
				remove(bar.getParent());
				if (redisplay != null && redisplay.isDisplayable())
					reLayout();
				storeBars();
			}
		}
	}

	/** Toggle tools. */
	public void actionPerformed(ActionEvent event) {
		SelectableCheckBoxMenuItem src = (SelectableCheckBoxMenuItem) event
				.getSource();
		// uiCreated set "panelClass" to the class name at the same index as the item's label.
		String barClass = (String) src.getClientProperty("panelClass");
		if (src.isSelected()) {
			addBar(barClass);
		} else {
			removeBar(barClass);
		}
	}

	int toolbarIndex(String className) {
		// The argument is converted with relativizeName and each bar's class with relativeName
		// before they are compared, and -1 means no bar of that class was ever created.
		className = ClassRegistry.relativizeName(className);
		for (int i = 0; i < currentBars.size(); i++) {
			if (ClassRegistry.relativeName(currentBars.get(i).getClass()).equals(className)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * When UI elements are created, we're notified.
	 * 
	 * @see UIElementCreated
	 */
	public void uiCreated(UIElementCreated event) {
		if (event.component instanceof JMenu && event.name != null
				&& event.name.equals("Tools")) {
			JMenu theToolsMenu = (JMenu) event.component;
			items = new JMenu(res.getString("Toolbars"));
			for (int i = 0; i < toolBars.length; i++) {
				String toolbar = toolBarNames[i];
				SelectableCheckBoxMenuItem mi = new SelectableCheckBoxMenuItem(toolbar);
				mi.putClientProperty("panelClass", toolBars[i]);
				// An item starts checked for any bar ever created, including one that was later
				// removed, since removed bars remain in currentBars.
				mi.setSelected(toolbarIndex(toolBars[i]) >= 0);
				mi.addActionListener(this);
				items.add(mi);
			}
			// Index 0 places the Toolbars submenu first in the Tools menu.
			theToolsMenu.insert(items, 0);
		}
	}

	public void componentResized(ComponentEvent ce) {
		reLayout(); // Because jtoolbars always go into flow on one line when
		// layout manager is changed.
	}

	public void componentMoved(ComponentEvent ce) {
	}

	public void componentShown(ComponentEvent ce) {
	}

	public void componentHidden(ComponentEvent ce) {
	}

}
