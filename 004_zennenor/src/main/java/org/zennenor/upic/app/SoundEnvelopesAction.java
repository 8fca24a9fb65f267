/*
 * Toggles whether a context-provider visualization draws its sounds' envelopes. The flag is stored
 * on the visualization's sounds object, and each change is announced as a deep property change
 * under the "sounds" path.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class SoundEnvelopesAction
  extends VisualizationToggleAction
{
  SoundEnvelopesAction( MainMenuBar menuBar, DocumentController documentController, String name)
  {
    super( documentController, name);
  }

  public final boolean isSelected( Visualization visualization)
  {
    // A null visualization, or one of another type, reads as unselected.
    if (visualization == null || !(visualization instanceof ContextProviderVisualization))
      return false;
    return ((ContextProviderVisualization) visualization).getSounds().isShowEnvelopes();
  }

  public final void setSelected( Visualization visualization, boolean b)
  {
    // Only null is screened out here; the cast below assumes a ContextProviderVisualization.
    if (visualization == null)
      return;

    ((ContextProviderVisualization) visualization).getSounds().setShowEnvelopes( b);
    // Old and new values are the inverse of b and b itself. The path "sounds" names the sub-object
    // whose showEnvelopes changed.
    visualization.fireDeepPropertyChange( new DeepPropertyChangeEvent( this, "showEnvelopes", b ? Boolean.FALSE : Boolean.TRUE, b ? Boolean.TRUE : Boolean.FALSE, new
      TreePath( "sounds")));
  }
}
