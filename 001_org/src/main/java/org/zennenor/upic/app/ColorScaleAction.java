/*
 * Menu toggle for colouring sounds by pitch in a score view. The selected state is read from and
 * written to the sounds object of a ContextProviderVisualization. Each change is announced as a
 * deep property change so that listeners under the sounds path hear of it.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

/**
 * Toggle showing the pitch of the sounds with color.
 */
final class ColorScaleAction extends SelectedStateAction {

/**
 * Creates a new ColorScaleAction.
 */
ColorScaleAction(final MainMenuBar owner, final Workspace model, String name) {
	super(model, name);
}

/**
 * isSelected predicate as defined by SelectedStateAction.
 */
public final boolean isSelected(final Visualization element) {
	// Null or any other visualization type reads as unselected.
	if (element == null || !(element instanceof ContextProviderVisualization))
		return false;
	ContextProviderVisualization scoreTree = (ContextProviderVisualization) element;
	return scoreTree.getSounds().isColorScale();
}

/**
 * setSelected method as defined by SelectedStateAction.
 */
public final void setSelected(final Visualization element, boolean val) {
	if (element == null)
		return;
	ContextProviderVisualization scoreTree = (ContextProviderVisualization) element;
	scoreTree.getSounds().setColorScale(val);
	// The old value is taken as the inverse of val, so val true sends colorScales from FALSE to
	// TRUE under the sounds path.
	element.fireDeepPropertyChange(new TreePathEvent(
		this, "colorScales", val ? Boolean.FALSE : Boolean.TRUE, val
			? Boolean.TRUE : Boolean.FALSE, new TreePath("sounds")));
}

}
