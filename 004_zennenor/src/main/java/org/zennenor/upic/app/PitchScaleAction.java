/*
 * Each instance stands for one pitch scale, identified by its action name. It reads as selected
 * when that name equals the score grid's current pitch scale, and selecting it makes that name the
 * grid's scale, then fires a deep property change under the path "scoreGrid".
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class PitchScaleAction extends VisualizationToggleAction {
    PitchScaleAction (MainMenuBar menu, DocumentController context, String value) {
        super (context, value);
    }

    public final boolean isSelected (Visualization vis) {
        if (vis == null || !(vis instanceof ContextProviderVisualization)) return false;
        // equals is called on the action's name, so a null grid name simply reads as unselected.
        return getName().equals(((ContextProviderVisualization) vis).getScoreGrid().getPitchScaleName());
    }

    /**
     * b is not consulted; any call sets this scale, like a radio button.
     */
    public final void setSelected (Visualization vis, boolean b) {
        if (vis == null || !(vis instanceof ContextProviderVisualization)) return;
        // The old name is read before it is overwritten so the event carries both old and new
        // names.
        String oldName = ((ContextProviderVisualization) vis).getScoreGrid().getPitchScaleName();
        ((ContextProviderVisualization) vis).getScoreGrid().setPitchScaleName (getName());
        vis.fireDeepPropertyChange(new DeepPropertyChangeEvent (this, "pitchScaleName",
                         oldName, getName(), new TreePath ("scoreGrid")));
    }
}
