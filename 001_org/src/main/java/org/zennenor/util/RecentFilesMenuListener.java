/*
 * Refills a ContextMenu from the recent-files list each time the menu opens, adding an item for
 * each entry whose makeItem call returns one for the menu's owner.
 */
package org.zennenor.util;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class RecentFilesMenuListener extends Object implements MenuListener {

	public RecentFilesMenuListener() { }

	public final void menuCanceled( MenuEvent e ) { }
    
	public final void menuSelected( MenuEvent e ) { 
        // The menu is emptied first, so each opening shows the current list without entries left
        // over from earlier openings.
        ContextMenu themenu=(ContextMenu) e.getSource();
        themenu.removeAll();
        JMenuItem mItem;
        for(int i=0;i<RecentFiles.instance.size();i++)
            if( (mItem=RecentFiles.instance.getFile(i).makeItem(themenu.owner)) != null )
                themenu.add(mItem);
    }
      
    public final void menuDeselected( MenuEvent e ) { }
        
}
