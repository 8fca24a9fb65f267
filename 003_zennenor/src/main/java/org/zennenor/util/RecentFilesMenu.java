/*
 * A JMenu that keeps the editor context its recent-file items are built for.
 */
package org.zennenor.util;

import javax.swing.JMenu;

final class RecentFilesMenu extends JMenu{
  EditorContext recentFiles;

  public RecentFilesMenu(EditorContext recentFiles, String name){
    super(name);
    this.recentFiles = recentFiles;
  }
}
