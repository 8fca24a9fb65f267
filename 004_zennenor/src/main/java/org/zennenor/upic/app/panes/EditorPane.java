/*
 * Exposes an editor pane's component, main canvas and bean selection, and lets callers hand it a
 * bean or element to edit.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.util.view.ModelCanvas;

public interface EditorPane {
  public java.awt.Component getComponent();
  public void editBean(org.zennenor.util.beans.Bean b);
  public void editObject(org.zennenor.upic.model.PieceElement o);
  public ModelCanvas getMainView();
  public org.zennenor.util.selection.BeanSelectionModel getSelection();
}
