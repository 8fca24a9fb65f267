/*
 * Each instance stands for one time scale, identified by its action name. It reads as selected
 * when that name equals the score grid's current time scale; selecting stores the name in the grid
 * and fires a deep property change under the path "scoreGrid".
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class TimeScaleAction extends VisualizationToggleAction {
    TimeScaleAction (MainMenuBar menu, DocumentController context, String value) {
        super (context, value);
    }

    /**
     * Reads as selected only when this action's name equals the grid's time scale name.
     */
    public final boolean isSelected (Visualization vis) {
        if (vis == null) return false;
        return getName().equals(((ContextProviderVisualization) vis).getScoreGrid().getTimeScaleName());
    }

    /**
     * b is not consulted; any call for a matching visualization sets this time scale.
     */
    public final void setSelected (Visualization vis, boolean b) {
        if (vis == null || !(vis instanceof ContextProviderVisualization)) return;
        // Captured before the update so the event reports the previous scale name alongside the
        // new one.
        String oldName = ((ContextProviderVisualization) vis).getScoreGrid().getTimeScaleName();
        ((ContextProviderVisualization) vis).getScoreGrid().setTimeScaleName (getName());
        vis.fireDeepPropertyChange(new DeepPropertyChangeEvent (this, "timeScaleName",
                         oldName, getName(), new TreePath ("scoreGrid")));
    }

}
