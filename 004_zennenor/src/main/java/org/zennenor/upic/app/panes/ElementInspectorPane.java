/*
 * Model view, started with a null model, whose document controller is the source window itself.
 */
package org.zennenor.upic.app.panes;

final class ElementInspectorPane extends org.zennenor.util.view.ModelView {
  private org.zennenor.util.DocumentController model;
  private final org.zennenor.util.DocumentWindow source;

  ElementInspectorPane(DefaultElementInspector inspector, Object visualization, org.zennenor.util.DocumentWindow source) {
    super(null);
    this.source = source;
    // The cast throws ClassCastException if the window is not also a document controller.
    model = (org.zennenor.util.DocumentController)(source);
  }
  public final org.zennenor.util.DocumentController getController() { return model; }
}
