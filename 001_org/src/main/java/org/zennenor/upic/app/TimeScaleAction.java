/*
 * A toggle action for one time scale, named by the action. It is selected when the visualization's
 * score grid uses that name; selecting it sets the name and fires a deep change at path scoreGrid
 * with the old and new names. Other visualization types are never selected and are ignored on set.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

final class TimeScaleAction extends SelectedStateAction {

	TimeScaleAction(MainMenuBar mainMenuBar, Workspace workspace, String name) {
		super(workspace, name);
	}

	public boolean isSelected(Visualization item) {
		if (item == null || !(item instanceof ContextProviderVisualization))
			return false;
		return getName().equals(
				((ContextProviderVisualization) item).getScoreGrid()
						.getTimeScaleName());
	}

	public void setSelected(Visualization item, boolean selected) {
		if (item == null || !(item instanceof ContextProviderVisualization))
			return;
		String oldName = ((ContextProviderVisualization) item)
				.getScoreGrid().getTimeScaleName();
		((ContextProviderVisualization) item).getScoreGrid()
				.setTimeScaleName(getName());
		item.fireDeepPropertyChange(new TreePathEvent(this, "timeScaleName",
				oldName, getName(), new TreePath("scoreGrid")));

	}

}
