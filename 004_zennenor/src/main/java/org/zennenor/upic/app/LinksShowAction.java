/*
 * Toggles whether a context-provider visualization shows its links. The toggle state is read from
 * and written to the visualization's links object, and each write is announced as a deep property
 * change so listeners can redraw.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class LinksShowAction
  extends VisualizationToggleAction
{
  LinksShowAction( MainMenuBar menuBar, DocumentController documentController, String name)
  {
    super( documentController, name);
  }

  public final boolean isSelected( Visualization visualization)
  {
    // A null visualization, or one of another type, reads as unselected.
    if (visualization == null || !(visualization instanceof ContextProviderVisualization))
      return false;
    return ((ContextProviderVisualization) visualization).getLinks().isShow();
  }

  public final void setSelected( Visualization visualization, boolean b)
  {
    // Visualizations of other types are left untouched.
    if (visualization == null || !(visualization instanceof ContextProviderVisualization))
      return;

    ((ContextProviderVisualization) visualization).getLinks().setShow( b);
    // The old value is the inverse of b and the new value is b. The tree path "links" tells
    // listeners which sub-object's "show" property changed.
    visualization.fireDeepPropertyChange( new DeepPropertyChangeEvent( this, "show", b ? Boolean.FALSE : Boolean.TRUE, b ? Boolean.TRUE : Boolean.FALSE, new TreePath( "links")));
  }
}
