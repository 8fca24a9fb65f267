/*
 * Menu toggle for tempo lines on the score grid of a ContextProviderVisualization. The checked
 * state comes straight from the grid's drawTempoLines flag. Setting it updates the flag first and
 * then fires a deep property change on the scoreGrid path, so listeners see the grid already
 * changed.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

/**
 * Toggle draw tempo lines.
 */
final class DrawTempoLinesAction extends SelectedStateAction {

/**
 * Creates a new DrawTempoLinesAction.
 *
 * @param model the underlying application.
 */
DrawTempoLinesAction(final MainMenuBar owner, final Workspace model, String name) {
	super(model, name);
}

/**
 * isSelected predicate as defined by SelectedStateAction.
 */
public final boolean isSelected(final Visualization element) {
	// Anything that is not a ContextProviderVisualization, null included, counts as unselected.
	if (element == null || !(element instanceof ContextProviderVisualization))
		return false;
	ContextProviderVisualization scoreTree = (ContextProviderVisualization) element;
	return scoreTree.getScoreGrid().isDrawTempoLines();
}

/**
 * setSelected method as defined by SelectedStateAction.
 */
public final void setSelected(final Visualization element, boolean val) {
	// Other visualization types are ignored, so no flag is written and no event is sent.
	if (element == null || !(element instanceof ContextProviderVisualization))
		return;
	ContextProviderVisualization scoreTree = (ContextProviderVisualization) element;
	scoreTree.getScoreGrid().setDrawTempoLines(val);
	// Old and new values are built from val alone; val false gives old TRUE and new FALSE.
	element.fireDeepPropertyChange(new TreePathEvent(
		this, "drawTempoLines", val ? Boolean.FALSE : Boolean.TRUE, 
		val ? Boolean.TRUE : Boolean.FALSE, new TreePath("scoreGrid")));
}

}
