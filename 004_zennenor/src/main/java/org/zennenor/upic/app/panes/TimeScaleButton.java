/*
 * Paints a JButton, then fills it with its foreground colour inside a 2-pixel border and restores
 * the colour; smaller than 4 pixels gets no fill.
 */
package org.zennenor.upic.app.panes;

final class TimeScaleButton extends javax.swing.JButton {

  TimeScaleButton(TimeScaleEditor editor, String s) {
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
