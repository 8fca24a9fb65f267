package org.zennenor.util;

import javax.swing.JMenu;

final class ContextMenu extends JMenu
{
  /**
   * The window this menu was built for, set once in the constructor.
   */
  DocumentWindow context;
  public ContextMenu(DocumentWindow context, String label)
  {
    super(label);
    this.context = context;
  }
}
