/*
 * Model view, started with a null model, that reports the host of its given inspector as its
 * document controller.
 */
package org.zennenor.upic.app.panes;

final class ContextProviderInspectorPane extends org.zennenor.util.view.ModelView {
  private final ContextProviderInspector inspector;
  ContextProviderInspectorPane(ContextProviderInspector inspector, Object visualization) {
    super(null);
    this.inspector = inspector;
  }
  public final org.zennenor.util.DocumentController getController() { return inspector.host; }
}
