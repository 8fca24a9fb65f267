package org.zennenor.util.panes;

import java.awt.Component;

import javax.swing.ImageIcon;

import org.zennenor.util.ClassHelper;

/**
 * A container that hosts named panes.
 * Loading the interface loads the close icon of the panes.
 */
public interface PaneContainer {

  static boolean initialize() {
    new ImageIcon( ClassHelper.getResource( "/panes/images/closeIcon.png" ) );
    return true;
  } // initialize()

  /**
   * Reading this field runs initialize, which builds the close icon once and discards it; the
   * value is always true.
   */
  final boolean initialized = initialize();

  public void removePane( Component c );

  public void setPaneName( String n, Component c );

  public void addPane( String n, Component pane, Runnable onClose );
}
