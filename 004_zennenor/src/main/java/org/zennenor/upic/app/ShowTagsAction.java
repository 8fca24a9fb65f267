/*
 * Toggles whether tags are shown on the sounds layer of a ContextProviderVisualization, and
 * announces each change as a deep property change on the sounds path.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class ShowTagsAction extends VisualizationToggleAction {
	ShowTagsAction(MainMenuBar mainMenuBar, DocumentController context, String name) {
		super(context, name);
	}
	public final boolean isSelected(Visualization viewItem) {
		if ( viewItem == null || !(viewItem instanceof ContextProviderVisualization) )
			return false;
		return ((ContextProviderVisualization) viewItem).getSounds().isShowTags();
	}
	public final void setSelected(Visualization viewItem, boolean show) {
		// Only null is screened here, so any item passed in must be a ContextProviderVisualization
		// for the cast below to succeed.
		if ( viewItem == null )
			return;
		((ContextProviderVisualization) viewItem).getSounds().setShowTags(show);		
		viewItem.fireDeepPropertyChange(new DeepPropertyChangeEvent(this, "showTags", show ? Boolean.FALSE : Boolean.TRUE, show ? Boolean.TRUE : Boolean.FALSE, new TreePath("sounds")));
	}
}
