/*
 * Menu toggle for drawing snap lines on the score grid of a ContextProviderVisualization.
 * isSelected reads the grid's flag. setSelected writes that flag, then fires a deep property
 * change named drawSnapLines on the scoreGrid path so that listeners to that path learn of the new
 * state.
 */
package org.zennenor.upic.app;

import org.zennenor.util.view.Visualization;

/**
 * Toggle snap lines on and off.
 */
final class DrawSnapLinesAction extends org.zennenor.util.actions.SelectedStateAction {

/**
 * Creates a new DrawSnapLinesAction.
 *
 * @param model the underlying application.
 */
DrawSnapLinesAction(final MainMenuBar owner, final org.zennenor.util.Workspace model, String name) {
	super(model, name);
}

/**
 * isSelected predicate as defined by SelectedStateAction.
 */
public final boolean isSelected(final Visualization element) {
	// Null or non-score visualizations report unselected, so the menu item shows unchecked for
	// them.
	if (element == null || !(element instanceof org.zennenor.upic.app.view.ContextProviderVisualization))
		return false;
	org.zennenor.upic.app.view.ContextProviderVisualization scoreTree = (org.zennenor.upic.app.view.ContextProviderVisualization) element;
	return scoreTree.getScoreGrid().isDrawSnapLines();
}

/**
 * setSelected method as defined by SelectedStateAction.
 */
public final void setSelected(final Visualization element, boolean val) {
	// Same guard as isSelected, so setting the flag on any other visualization type does nothing
	// and fires no event.
	if (element == null || !(element instanceof org.zennenor.upic.app.view.ContextProviderVisualization))
		return;
	org.zennenor.upic.app.view.ContextProviderVisualization scoreTree = (org.zennenor.upic.app.view.ContextProviderVisualization) element;
	scoreTree.getScoreGrid().setDrawSnapLines(val);
	// The old value is derived as the opposite of val; for example, turning lines off sends TRUE
	// as old and FALSE as new.
	element.fireDeepPropertyChange(new org.zennenor.util.beans.TreePathEvent(
		this, "drawSnapLines", val ? Boolean.FALSE : Boolean.TRUE, val
			? Boolean.TRUE : Boolean.FALSE, new javax.swing.tree.TreePath("scoreGrid")));
}

}
