package org.zennenor.util.gadget;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Displays a button that acts like a menu.
*/
public class JMenuButton extends JLabel implements MouseListener {
  /*
   * Constants
   */
  private static final long serialVersionUID = 1L;

  /*
   * Constituents
   */
  JPopupMenu menu=new JPopupMenu();

  
  /*
   * Construction
   */
  public JMenuButton() {
    super();
    addMouseListener(this);
  }

  public JMenuButton(String name) {
    super(name);
    addMouseListener(this);
  }
  
  public void add(JMenuItem menuItem) {menu.add(menuItem);}
  public void addSeparator() {menu.addSeparator();}
  
  /*
   * Implementation
   */
  /** Returns the origin of the popup menu relative to the upper left
   * corner of this button.
   * 
   * @return The origin of the popup menu.
   */
  public Point getPopupMenuOrigin() {
    // Directly below the button, since the offset is the button's height.
    return(new Point(0,getHeight()));
  }

  /** Inquiries the state of the popup menu.
   * 
   * @return True if the popup menu is visible and false otherwise.
   */
  public boolean isPopupMenuVisible() {
    return menu.isVisible();
  }
  
  public JPopupMenu getPopupMenu() {
    return menu;
  }
  
  /*
   * Mouse callbacks
   */
  /*
   * Shows the popup menu at its origin below the button when the left
   * mouse button is pressed and no popup menu is visible.
   * All other mouse events are ignored.
   */
  public void mouseEntered(MouseEvent event) {}
  public void mouseExited(MouseEvent event) {}
  public void mouseClicked(MouseEvent event) {}
  /**
   * A left press opens the popup only while it is closed, so pressing again on an open menu does
   * not reopen it.
   */
  public void mousePressed(MouseEvent event) {
    if(event.getButton()==MouseEvent.BUTTON1 && !isPopupMenuVisible()) {
      Point origin=getPopupMenuOrigin();
      Point location=getLocation();
      // The popup is placed in the parent's coordinates: the button location plus the origin.
      // Example: a button at (20,5) with height 24 opens its menu at (20,29) in the parent. The
      // button must have a parent.
      getPopupMenu().show(getParent(), origin.x+location.x, origin.y+location.y);
    }
  }
  public void mouseReleased(MouseEvent event) {}
}
