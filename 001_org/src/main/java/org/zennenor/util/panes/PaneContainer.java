/*
 * Declares a container that adds, removes and renames panes, each identified by its component and
 * added with a callback for closing; initializing the interface loads the close icon resource.
 */
package org.zennenor.util.panes;

import java.awt.Component;

import javax.swing.ImageIcon;

import org.zennenor.util.ResourceLocator;

public interface PaneContainer {

	// loads the close icon once, when the interface is initialized
	boolean closeIconReady = loadCloseIcon();

	static boolean loadCloseIcon() {
		new ImageIcon(ResourceLocator.getResource("/panes/images/closeIcon.png"));
		return true;
	}

	public void addPane(String name, Component comp, Runnable closeCallback);
	
	public void removePane(Component comp);
	
	public void setPaneName(String name, Component comp);
	
   
}
