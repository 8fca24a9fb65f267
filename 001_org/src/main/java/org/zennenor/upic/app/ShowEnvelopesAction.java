/*
 * Provides a checkable action tied to the envelope-display flag on the sound layer of a
 * ContextProviderVisualization. isSelected reads the flag, and setSelected changes it and then
 * fires a deep property change under the path "sounds", so listeners of the view see showEnvelopes
 * change.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

/**
 * Action that toggles visibility of envelope diagrams.
 */
final class ShowEnvelopesAction extends SelectedStateAction
{

    ShowEnvelopesAction(MainMenuBar menubar, Workspace workspace, String name)
    {
        super(workspace, name);
    }

    public final boolean isSelected(Visualization v)
    {
        // Null or any other kind of visualization reads as envelopes hidden.
        if (v == null || !(v instanceof ContextProviderVisualization))
            return false;
        return ((ContextProviderVisualization) v).getSounds().isShowEnvelopes();
    }

    public final void setSelected(Visualization v, boolean selected)
    {
        // A null view makes the call do nothing, so no event is fired.
        if (v == null)
            return;
        ((ContextProviderVisualization) v).getSounds().setShowEnvelopes(selected);
        // notify listeners of the changed property
        TreePath path = new TreePath("sounds");
        // The old value is built as the negation of the new one rather than read back: selecting
        // reports old FALSE and new TRUE.
        TreePathEvent evt = new TreePathEvent(this, "showEnvelopes",
                        selected ? Boolean.FALSE : Boolean.TRUE, selected ? Boolean.TRUE : Boolean.FALSE, path);
        v.fireDeepPropertyChange(evt);
    }

};
