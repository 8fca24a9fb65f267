/*
 * Pane operations: toggle interaction, replace the shown bean or model.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.util.beans.BeanNode;

interface InteractorPaneOps {
  public void setActive(boolean active);
  public void setBean(BeanNode bean);
  public void setModel(Object obj);
}
