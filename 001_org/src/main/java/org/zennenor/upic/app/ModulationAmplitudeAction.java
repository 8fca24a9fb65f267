/*
 * Toggle action bound to the showModulationAmplitude flag on the links of a
 * ContextProviderVisualization. isSelected reads the flag, and setSelected writes it and then
 * fires a deep property change so the visualization's listeners see it. A null or other kind of
 * visualization reads as unselected and is ignored on set.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

///////////////////////////////////////////////////////////////////////////////

final class ModulationAmplitudeAction extends SelectedStateAction
{	// =============================================================== //
	// Constructors
	// =============================================================== //

	ModulationAmplitudeAction(MainMenuBar menuBar, Workspace workspace, String name)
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
		return ((ContextProviderVisualization)vis).getLinks().isShowModulationAmplitude();
	}

	public final void setSelected(Visualization vis, boolean v)
	{
		if(vis == null || !(vis instanceof ContextProviderVisualization))
			return;
		((ContextProviderVisualization)vis).getLinks().setShowModulationAmplitude(v);

		// The old value is taken as the opposite of v rather than read back, so setting true
		// always reports a change from false to true, under the path links.
		vis.fireDeepPropertyChange(new TreePathEvent(this, "showModulationAmplitude",
		    v ? Boolean.FALSE : Boolean.TRUE, v ? Boolean.TRUE : Boolean.FALSE, new TreePath("links")));
	}
}
