/*
 * Provides a checkable action tied to the time-line flag of the grid owned by a
 * ContextProviderVisualization. isSelected reads the flag, and setSelected writes it and then
 * fires a deep property change, so views and inspectors watching the visualization see the grid's
 * drawTimeLines property change.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

/**
 * Action that toggles visibility of TIME grid lines.
 */
final class DrawTimeLinesAction extends SelectedStateAction
{

    DrawTimeLinesAction(MainMenuBar menubar, Workspace workspace, String name)
    {
        super(workspace, name);
    }

    public final boolean isSelected(Visualization v)
    {
        // A null view or an unsupported visualization reports the lines as hidden.
        if (v != null && v instanceof ContextProviderVisualization)
        {
            return ((ContextProviderVisualization) v).getScoreGrid().isDrawTimeLines();
        }
        return false;
    }

    public final void setSelected(Visualization v, boolean selected)
    {
        if (v != null && v instanceof ContextProviderVisualization)
        {
            ((ContextProviderVisualization) v).getScoreGrid().setDrawTimeLines(selected);
            // notify listeners of the changed property
            TreePath path = new TreePath("scoreGrid");
            // The previous value is assumed to be the negation of the new one: unselecting reports
            // old TRUE and new FALSE, under the path "scoreGrid".
            TreePathEvent evt = new TreePathEvent(this, "drawTimeLines", 
                            selected ? Boolean.FALSE : Boolean.TRUE, 
                            selected ? Boolean.TRUE : Boolean.FALSE, 
                            path);
            v.fireDeepPropertyChange(evt);
        }
    }

};
