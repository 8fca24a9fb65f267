package org.zennenor.util;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Fills the Open Recent menu with the recent files each time it is shown.
 */
final class RecentFilesMenuListener implements MenuListener {
	public void menuSelected(MenuEvent e) {
		JMenu menu = (JMenu) e.getSource();
		menu.removeAll();
		RecentFiles.initialize();
		for (int i = 0; i < RecentFiles.instance.size(); i++) {
			javax.swing.JMenuItem item = RecentFiles.instance.getFile(i).makeItem(((ContextMenu) menu).context);
			if (item != null) {
				menu.add(item);
			}
		}
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}
}
