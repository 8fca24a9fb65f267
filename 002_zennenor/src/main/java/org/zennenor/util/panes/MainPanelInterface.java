package org.zennenor.util.panes;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.util.ClassRegistry;

/**
 * Interface for an area of the main window where the objects
 * are presented in tabs.
 */
public interface MainPanelInterface
{
	/** Close icon shared by implementations. */
	public static final Icon closeIcon = new ImageIcon(ClassRegistry
			.getResource("/panes/images/closeIcon.png"));
	/** Removes the tab showing pane. */
	public void removePane(Component pane);
	/** Changes the title of the `comp' pane to `name'. */
	public void setPaneName(String name, Component comp);
	
	/**
	 * Returns the index of the tab that shows comp.
	 */
	public int getTabIndex(Component comp);
	
	
	/** Adds a tab with this name and component, together with a Runnable. */
	public void addPane(String name, Component c, Runnable r);
}
