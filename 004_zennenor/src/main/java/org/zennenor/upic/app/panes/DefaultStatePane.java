/*
 * Model view over a given visualization, with a null model, that builds its own interactor holding
 * only the default interaction state and ignores activation.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.util.view.Visualization;

final class DefaultStatePane extends org.zennenor.util.view.ModelView implements ActivatablePane {
  public DefaultStatePane(Visualization visualization) {
    super(null, visualization);
    org.zennenor.util.view.Interactor i = new org.zennenor.util.view.Interactor();
    i.add(new org.zennenor.util.view.interaction.tools.DefaultState());
    i.attachTo(this);
  }
  public final void setActive(boolean active) {}
}
