/*
 * Button whose normal look is overlaid by a rectangle in its foreground colour, inset 2 pixels per
 * side, drawn only at 4 by 4 or larger.
 */
package org.zennenor.upic.app.panes;

final class ScaleButton extends javax.swing.JButton {
  ScaleButton(ScaleEditor editor, String s) {
    super(s);
  }
  protected final void paintComponent(java.awt.Graphics g) {
    super.paintComponent(g);
    java.awt.Color c = g.getColor();
    g.setColor(getForeground());
    if (getWidth() >= 4 && getHeight() >= 4)
      g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
    g.setColor(c);
  }

}
