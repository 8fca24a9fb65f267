/*
 * Toggle action for the showLevels flag on the sounds of a ContextProviderVisualization:
 * isSelected reads the flag, and setSelected writes it and then fires a deep property change under
 * the path sounds.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

///////////////////////////////////////////////////////////////////////////////

final class ShowLevelsAction extends SelectedStateAction
{	// =============================================================== //
	// Constructors
	// =============================================================== //

	ShowLevelsAction(MainMenuBar menuBar, Workspace workspace, String name)
	{
		super(workspace, name);
	}

	// =============================================================== //
	// Methods from SelectedStateAction
	// =============================================================== //

	public final boolean isSelected(Visualization vis)
	{
		if(vis == null || !(vis instanceof ContextProviderVisualization))
			return false;
		return ((ContextProviderVisualization)vis).getSounds().isShowLevels();
	}

	public final void setSelected(Visualization vis, boolean v)
	{
		if(vis == null)
			return;
		((ContextProviderVisualization)vis).getSounds().setShowLevels(v);

		// The old value is inferred as the opposite of v, not read, so listeners always see a flip
		// from !v to v.
		vis.fireDeepPropertyChange(new TreePathEvent(this, "showLevels",
		    v ? Boolean.FALSE : Boolean.TRUE, v ? Boolean.TRUE : Boolean.FALSE, new TreePath("sounds")));
	}
}
