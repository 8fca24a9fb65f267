/*
 * Toggle action bound to the showLevels flag of a ContextProviderVisualization's sounds settings.
 * Reading returns false for null or another visualization type; writing stores the flag and fires
 * a deep property change under the path "sounds" so dependent views repaint.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class ShowLevelsAction extends VisualizationToggleAction {
    ShowLevelsAction (MainMenuBar menu, DocumentController context, String value) {
        super (context, value);
    }

    /**
     * Null or a different visualization type reads as unselected.
     */
    public final boolean isSelected (Visualization vis) {
        if (vis == null || !(vis instanceof ContextProviderVisualization)) return false;
        return ((ContextProviderVisualization) vis).getSounds().isShowLevels();
    }

    public final void setSelected (Visualization vis, boolean b) {
        if (vis == null) return;
        ((ContextProviderVisualization) vis).getSounds().setShowLevels (b);
        // The old value is taken as the opposite of b: b = false reports TRUE to FALSE.
        vis.fireDeepPropertyChange(new DeepPropertyChangeEvent (this, "showLevels", b? Boolean.FALSE : Boolean.TRUE, b? Boolean.TRUE : Boolean.FALSE, new TreePath ("sounds")));
    }
}
