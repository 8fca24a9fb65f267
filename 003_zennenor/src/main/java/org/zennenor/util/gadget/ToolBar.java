/*
 * Creates toolbar components by class name through the shared context and mirrors the shown set
 * into the "defaultToolBars" preference, so the next ToolBar can rebuild it. Bars are matched by
 * ClassHelper.keyOf of their class. currentBars keeps every bar created, including removed ones,
 * so re-adding a class re-attaches the same instance. reLayout is guarded by layingOut, which the
 * constructor also sets so that the initial additions share one layout pass. When the context
 * reports the "Tools" menu, uiCreated inserts a check item for each registered class, and toggling
 * an item calls addBar or removeBar.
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

import org.zennenor.util.events.UiEvent;
import org.zennenor.util.events.UiListener;

/**
 * Panel holding toolbar components, each wrapped in a JToolBar and laid out
 * in rows that fit the panel width. A "Toolbars" submenu in the Tools menu
 * shows or hides the registered toolbars.
 */
public class ToolBar extends JPanel implements ActionListener,ComponentListener,UiListener
{
	private static ResourceBundle resources = org.zennenor.util.ObfuscatedContext.getBundleFor(ToolBar.class);
	private static String statusBarName = StatusBar.class.getName();
	/**
	 * Parallel arrays: index i of barClassNames and barLabels describes one menu item, so
	 * registerToolBar grows both together.
	 */
	private static String[] barClassNames = {
				StatusBar.class.getName()
			};
	private static String[] barLabels = {
				resources.getString("Status")
			};
	protected org.zennenor.util.EditorContext context;
	protected ArrayList currentBars = new ArrayList();
	private boolean layingOut = false;
	protected JMenu items;

	/**
	 * register an externally programmed class for display in the toolbar.
	 */
	public static void registerToolBar(String toolBarClassName, String barLabel)
	{
		// Each call copies both arrays one element longer, with no duplicate check; only menus
		// built by later uiCreated calls see the new entry.
		String[] newBarClassNames = new String[barClassNames.length + 1];
		System.arraycopy(barClassNames,0,newBarClassNames,0,barClassNames.length);
		barClassNames = newBarClassNames;
		barClassNames[barClassNames.length - 1] = org.zennenor.util.ClassHelper.keyOf(toolBarClassName);
		String[] newBarLabels = new String[barLabels.length + 1];
		System.arraycopy(barLabels,0,newBarLabels,0,barLabels.length);
		barLabels = newBarLabels;
		barLabels[barLabels.length - 1] = barLabel;
	}

	public ToolBar(org.zennenor.util.EditorContext context)
	{
		this(context,null);
	}

	public ToolBar(org.zennenor.util.EditorContext context, String initialContent)
	{
		setName(resources.getString("Toolbars"));
		setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		this.context = context;
		if (initialContent == null)
		{
			// With no stored preference the panel starts with the status bar alone.
			initialContent = (String)org.zennenor.util.ObfuscatedContext.getInstance().getPreference("defaultToolBars",statusBarName);
		}
		// While this is set, the reLayout inside each addBar returns at once; a single reLayout
		// runs after the loop.
		layingOut = true;
		StringTokenizer tokens = new StringTokenizer(initialContent,",");
		while (tokens.hasMoreTokens())
		{
			String lClassName = tokens.nextToken();
			lClassName = lClassName.trim();
			if (! "".equals(lClassName))
			{
				addBar(lClassName);
			}
		}
		layingOut = false;
		reLayout();
		this.context.addListener(UiEvent.class,this);
	}

	/**
	 * Computes the preferred size, wrapping the bars into rows that fit the current width.
	 */
	public void reLayout()
	{
		if (layingOut)
		{
			return;
		}
		layingOut = true;
		// Example: width 300 with bars 120, 120 and 100 wide: the first two fill 240, and the
		// third would reach 340, so it starts a second row and the height is both row heights
		// added. With width 0 every bar counts as its own row.
		Dimension preferred = new Dimension(getWidth(),0);
		float rowS = 0;
		int rowHeight = 0;
		for (int c = 0;c < getComponentCount();c++)
		{
			Dimension compPreferred = getComponent(c).getPreferredSize();
			Dimension compMin = getComponent(c).getMinimumSize();
			int cw = Math.max(compMin.width,compPreferred.width);
			// With rowS at 0 this branch can also be taken, adding the still-zero rowHeight.
			if (rowS + cw > preferred.width)
			{
				preferred.height += rowHeight;
				rowHeight = compPreferred.height;
				rowS = 0;
			}
			else
			{
				rowHeight = Math.max(compPreferred.height,rowHeight);
			}
			rowS += cw;
		}
		// Adds the last row, which the loop counts only when a later component overflows.
		if (rowS >0)
		{
			preferred.height += rowHeight;
		}
		setPreferredSize(preferred);
		revalidate();
		repaint();
		layingOut = false;
	}

	/**
	 * Maintain default barlist so it can be loaded in next session:
	 */
	private void saveBars()
	{
		StringBuffer newDefault = new StringBuffer();
		for (int c = 0;c < currentBars.size();c++)
		{
			// Entries of the bars shown in this panel are written in currentBars order, as keys
			// from ClassHelper.keyOf, the same form indexOfBar compares.
			Component lBar = (Component) currentBars.get(c);
			// A bar taken off by removeBar keeps its JToolBar wrapper as parent, but the wrapper
			// is no longer in this panel, so it is skipped.
			if ((lBar.getParent() == null) || (lBar.getParent().getParent() != this))
			{
				continue;
			}
			if (newDefault.length() > 0)
			{
				newDefault.append(",");
			}
			newDefault.append(org.zennenor.util.ClassHelper.keyOf(lBar.getClass()));
		}
		org.zennenor.util.ObfuscatedContext.getInstance().setPreference("defaultToolBars",newDefault.toString());
	}

	public boolean addBar(String lClassName)
	{
		int lIndex = indexOfBar(lClassName);
		if (lIndex >=  0)
		{
			JComponent lBar = (JComponent) currentBars.get(lIndex);
			// Not displayable means its wrapper is detached, so the same wrapper is added back.
			// Both this case and an already shown bar return false, so true means a new instance
			// was created.
			if (! lBar.isDisplayable())
			{
				lBar.addComponentListener(this);
				add(lBar.getParent());
				reLayout();
				saveBars();
			}
			return false;
		}
		// A null result is reported on System.err and nothing is recorded, so the saved preference
		// lists only bars that were created.
		JComponent lBar = (JComponent) org.zennenor.util.ObfuscatedContext.getInstance().createComponent(lClassName,context);
		if (lBar != null)
		{
			JToolBar wrapper = new JToolBar();
			wrapper.add(lBar);
			lBar.addComponentListener(this);
			add(wrapper);
			reLayout();
			// The order of currentBars fixes the order of entries in the saved preference.
			currentBars.add(lBar);
			saveBars();
			return true;
		}
		else
		{
			System.err.println("Could not instantiate toolbar class:" + lClassName);
			return false;
		}
	}

	public void removeBar(String lClassName)
	{
		int lIndex = indexOfBar(lClassName);
		if (lIndex >= 0)
		{
			JComponent lBar = (JComponent) currentBars.get(lIndex);
			if ((lBar != null) && (lBar.getParent() != null))
			{
				lBar.removeComponentListener(this);
				// Read before remove, which detaches the wrapper; reLayout runs only when that
				// holder, normally this panel, is displayable.
				Component barHolder = lBar.getParent().getParent();
				remove(lBar.getParent());
				if ((barHolder != null) && (barHolder.isDisplayable()))
				{
					reLayout();
				}
				saveBars();
			}
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// The source must be a ToolBarItem whose "panelClass" client property holds the class key,
		// as uiCreated sets it; any other source fails the cast.
		ToolBarItem source = (ToolBarItem)e.getSource();
		String lClassName = (String)source.getClientProperty("panelClass");
		if (source.isSelected())
		{
			addBar(lClassName);
		}
		else
		{
			removeBar(lClassName);
		}
	}

	private int indexOfBar(String lClass)
	{
		lClass = org.zennenor.util.ClassHelper.keyOf(lClass);
		for (int c = 0;c < currentBars.size();c++)
		{
			String lBarClassName = org.zennenor.util.ClassHelper.keyOf(currentBars.get(c).getClass());
			if (lBarClassName.equals(lClass))
			{
				return c;
			}
		}
		return -1;
	}

	public void uiCreated(UiEvent e)
	{
		/* only the "Tools" menu gets the toolbar submenu */
		if ((! (e.component instanceof JMenu)) || (e.name == null) || (! e.name.equals("Tools")))
		{
			return;
		}
		JMenu lMenu = (JMenu)e.component;
		items = new JMenu(resources.getString("Toolbars"));
		for (int c = 0;c < barClassNames.length;c++)
		{
			String lPanelName = barLabels[c];
			ToolBarItem lItem = new ToolBarItem(lPanelName);
			lItem.putClientProperty("panelClass",barClassNames[c]);
			// Selected when currentBars holds a bar of that class, which includes bars removed
			// earlier.
			lItem.setSelected(indexOfBar(barClassNames[c]) >= 0);
			lItem.addActionListener(this);
			items.add(lItem);
		}
		// Index 0 makes the submenu the first entry of the Tools menu.
		lMenu.insert(items,0);
	}

	/* Invoked when the component's size changes. */
	public void componentResized(ComponentEvent ce)
	{
		// Every added bar has this listener, so a change in any bar's size recomputes the rows.
		reLayout();
	}

	/* Invoked when the component's position changes. */
	public void componentMoved(ComponentEvent ce)
	{
	}

	/* Invoked when the component has been made visible. */
	public void componentShown(ComponentEvent ce)
	{
	}

	/* Invoked when the component has been made invisible. */
	public void componentHidden(ComponentEvent ce)
	{
	}
}
