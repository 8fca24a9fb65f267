/*
 * Toggle action that reads and writes the links' showModulationAmplitude flag of a
 * ContextProviderVisualization, ignoring null and any other visualization type. After a change it
 * fires a deep property change under the path "links" so listeners refresh; the menu argument is
 * not kept.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class ModulationAmplitudeAction extends VisualizationToggleAction {
    ModulationAmplitudeAction (MainMenuBar menu, DocumentController context, String value) {
        super (context, value);
    }

    /**
     * Null or a different visualization type reads as unselected.
     */
    public final boolean isSelected (Visualization vis) {
        if (vis == null || !(vis instanceof ContextProviderVisualization)) return false;
        return ((ContextProviderVisualization) vis).getLinks().isShowModulationAmplitude ();
    }

    public final void setSelected (Visualization vis, boolean b) {
        if (vis == null || !(vis instanceof ContextProviderVisualization)) return;
        ((ContextProviderVisualization) vis).getLinks().setShowModulationAmplitude (b);
        // The old value is derived as the opposite of b, not read from the model: b = true reports
        // FALSE to TRUE.
        vis.fireDeepPropertyChange(new DeepPropertyChangeEvent (this, "showModulationAmplitude",
            b? Boolean.FALSE : Boolean.TRUE, b? Boolean.TRUE : Boolean.FALSE, new TreePath ("links")));
    }
}
