/*
 * Provides a checkable action tied to the sound-attribute display flag, which is held directly by
 * a ContextProviderVisualization rather than by one of its sub-layers. isSelected reads the flag,
 * and setSelected writes it and fires a deep property change named showSoundAttributes.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

/**
 * Action that toggles visibility of sound attributes.
 */
final class ShowSoundAttributesAction extends SelectedStateAction
{

    ShowSoundAttributesAction(MainMenuBar menubar, Workspace workspace, String name)
    {
        super(workspace, name);
    }

    public final boolean isSelected(Visualization v)
    {
        // A null view or a visualization of any other type reads as attributes hidden.
        if (v == null || !(v instanceof ContextProviderVisualization))
            return false;
        return ((ContextProviderVisualization) v).isShowSoundAttributes();
    }

    public final void setSelected(Visualization v, boolean selected)
    {
        // A null view returns at once, so nothing is changed and no event is fired.
        if (v == null)
            return;
        ((ContextProviderVisualization) v).setShowSoundAttributes(selected);
        // notify listeners of the changed property
        TreePath path = new TreePath("");
        // The previous value is assumed to be the negation of the new one: selecting reports old
        // FALSE and new TRUE.
        TreePathEvent evt = new TreePathEvent(this, "showSoundAttributes",
                        selected ? Boolean.FALSE : Boolean.TRUE, selected ? Boolean.TRUE : Boolean.FALSE, path);
        v.fireDeepPropertyChange(evt);
    }

};
