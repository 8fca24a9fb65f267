/*
 * Rebuilds a recent-files menu each time it is selected; cancel and deselect do nothing.
 */
package org.zennenor.util;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class RecentFilesMenuListener implements MenuListener{

  public RecentFilesMenuListener(){
  }

  final public void menuCanceled(MenuEvent ev){
  }

  final public void menuSelected(MenuEvent ev){
    RecentFilesMenu m = (RecentFilesMenu) ev.getSource();
    // Old items are dropped first, and entries whose makeItem returns null are left out.
    m.removeAll();
    for(int ict = 0; ict < RecentFiles.instance.size(); ict++){
      JMenuItem item = RecentFiles.instance.getFile(ict).makeItem(m.recentFiles);
      if(item != null){
        m.add(item);
      }
    }
  }

  final public void menuDeselected(MenuEvent ev){
  }
}
