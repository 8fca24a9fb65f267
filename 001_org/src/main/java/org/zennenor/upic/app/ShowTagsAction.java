/*
 * Menu toggle for showing the tags of the sounds in a score view. The state lives in the sounds
 * object of a ContextProviderVisualization: isSelected reads it, and setSelected writes it and
 * then fires a deep property change named showTags on the sounds path.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectedStateAction;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.Visualization;

/**
 * Toggle the tags of the sounds on and off.
 */
final class ShowTagsAction extends SelectedStateAction {

/**
 * Creates a new ShowTagsAction.
 */
ShowTagsAction(final MainMenuBar owner, final Workspace model, String name) {
	super(model, name);
}

/**
 * isSelected predicate as defined by SelectedStateAction.
 */
public final boolean isSelected(final Visualization element) {
	// Null or any non-score visualization reports unselected.
	if (element == null || !(element instanceof ContextProviderVisualization))
		return false;
	ContextProviderVisualization scoreTree = (ContextProviderVisualization) element;
	return scoreTree.getSounds().isShowTags();
}

/**
 * setSelected method as defined by SelectedStateAction.
 */
public final void setSelected(final Visualization element, boolean val) {
	if (element == null)
		return;
	ContextProviderVisualization scoreTree = (ContextProviderVisualization) element;
	scoreTree.getSounds().setShowTags(val);
	// The old value is assumed to be the inverse of val; val true sends showTags from FALSE to
	// TRUE.
	element.fireDeepPropertyChange(new TreePathEvent(
		this, "showTags", val ? Boolean.FALSE : Boolean.TRUE, val
			? Boolean.TRUE : Boolean.FALSE, new TreePath("sounds")));
}

}
