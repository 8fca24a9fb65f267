/*
 * Selection action whose own name is a pitch scale name: it counts as selected when the
 * visualization's score grid uses that scale, and setting it switches the grid to that scale and
 * announces the change.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

///////////////////////////////////////////////////////////////////////////////

final class PitchScaleAction extends SelectedStateAction
{	// =============================================================== //
	// Constructors
	// =============================================================== //

	PitchScaleAction(MainMenuBar menuBar, Workspace workspace, String name)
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
		// Calling equals on getName() means a null scale name in the grid simply reads as
		// unselected.
		return getName().equals(((ContextProviderVisualization)vis).getScoreGrid().getPitchScaleName());
	}

	public final void setSelected(Visualization vis, boolean v)
	{
		if(vis == null || !(vis instanceof ContextProviderVisualization))
			return;
		// The previous name is read before the change, so the event carries the real old and new
		// names under the path scoreGrid.
		String old = ((ContextProviderVisualization)vis).getScoreGrid().getPitchScaleName();
		((ContextProviderVisualization)vis).getScoreGrid().setPitchScaleName(getName());

		vis.fireDeepPropertyChange(new TreePathEvent(this, "pitchScaleName",
		    old, getName(), new TreePath("scoreGrid")));
	}
}
