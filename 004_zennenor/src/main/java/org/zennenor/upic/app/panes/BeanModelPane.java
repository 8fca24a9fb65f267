/*
 * Model view that reports a fixed document controller and passes activation to its attached
 * interactor, resetting it before re-enabling it.
 */
package org.zennenor.upic.app.panes;

final class BeanModelPane extends org.zennenor.util.view.ModelView implements ActivatablePane {
  private org.zennenor.util.DocumentController model;

  public BeanModelPane(org.zennenor.util.DocumentController model) {
    super(null);
    this.model = model;
  }
  public final org.zennenor.util.DocumentController getController() { return model; }
  public final void setActive(boolean active) {
    org.zennenor.util.view.Interactor i;
    // A pane with no interactor ignores activation.
    if ((i = getInteractor()) == null) return;
    if (active) {
      i.reset();
      i.setActive(true);
    } else {
      i.setActive(false);
    }
  }
  public final void setBean(org.zennenor.util.beans.Bean bean) {super.updateModel(bean, true, true);}
  /**
   * Same update as setBean except that the third flag is false.
   */
  public final void setModel(Object o) {super.updateModel(o, true, false);}
}
