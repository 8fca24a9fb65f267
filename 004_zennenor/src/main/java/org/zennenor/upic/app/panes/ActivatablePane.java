/*
 * Contract for panes that can be switched on or off and handed a bean or model.
 */
package org.zennenor.upic.app.panes;

/* For internal use only */

interface ActivatablePane {
  public void setActive(boolean active);
  public void setBean(org.zennenor.util.beans.Bean bean);
  public void setModel(Object model);
}
