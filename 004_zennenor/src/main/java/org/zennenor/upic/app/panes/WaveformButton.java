/*
 * Button filled, inside a 2-pixel border, with the colour of the waveform ending the editor's
 * active function path, or white without path, node or colour.
 */
package org.zennenor.upic.app.panes;

import javax.swing.tree.TreePath;

import org.zennenor.upic.model.Waveform;

final class WaveformButton extends javax.swing.JButton {

  private final WaveformEditor editor;

  WaveformButton(WaveformEditor editor, String s) {
    super(s);
    this.editor = editor;
  }
  protected final void paintComponent(java.awt.Graphics g) {
    super.paintComponent(g);
    java.awt.Color c = g.getColor();
    
    TreePath f;
    // The last path component is cast to Waveform, so any other node type throws
    // ClassCastException.
    java.awt.Color col = (f=editor.getActiveFunction())==null?null:(f.getLastPathComponent()==null?null:((Waveform)f.getLastPathComponent()).getColor());
    g.setColor(col==null?java.awt.Color.WHITE:col);
    if (getWidth() >= 4 && getHeight() >= 4)
      g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
    g.setColor(c);
  }

}
