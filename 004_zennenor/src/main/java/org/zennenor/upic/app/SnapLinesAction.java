/*
 * Toggle action for the score grid's drawSnapLines flag on a ContextProviderVisualization. Null or
 * any other visualization reads as unselected and is left untouched; a change fires a deep
 * property change under the path "scoreGrid".
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class SnapLinesAction extends VisualizationToggleAction {
  SnapLinesAction (MainMenuBar menu, DocumentController context, String value) {
    super (context, value);
  }

  /**
   * Reports the grid's current snap-line flag.
   */
  public final boolean isSelected (Visualization vis) {
    if (vis == null || !(vis instanceof ContextProviderVisualization)) return false;
    return ((ContextProviderVisualization) vis).getScoreGrid().isDrawSnapLines();
  }
  
  public final void setSelected (Visualization vis, boolean b) {
    if (vis == null || !(vis instanceof ContextProviderVisualization)) return;
    ((ContextProviderVisualization) vis).getScoreGrid().setDrawSnapLines(b);
    // The old value is derived from b rather than read back: b = true reports FALSE to TRUE.
    vis.fireDeepPropertyChange(new DeepPropertyChangeEvent (this, "drawSnapLines",
      b? Boolean.FALSE : Boolean.TRUE, b? Boolean.TRUE : Boolean.FALSE, new TreePath ("scoreGrid")));
  }
  
}
