/*
 * Toggles drawing of time lines on the score grid through the drawTimeLines property. Each change
 * is broadcast as a deep property change under the scoreGrid path.
 */
package org.zennenor.upic.app;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.VisualizationToggleAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Visualization;

final class ShowTimeLinesAction extends VisualizationToggleAction {
	ShowTimeLinesAction(MainMenuBar mainMenuBar, DocumentController context, String name) {
		super(context, name);
	}
	/**
	 * Items that are not ContextProviderVisualization read as hidden, and setSelected ignores them.
	 */
	public final boolean isSelected(Visualization viewItem) {
		if ( viewItem == null || !(viewItem instanceof ContextProviderVisualization) )
			return false;
		return ((ContextProviderVisualization) viewItem).getScoreGrid().isDrawTimeLines();
	}
	public final void setSelected(Visualization viewItem, boolean show) {
		if ( viewItem == null || !(viewItem instanceof ContextProviderVisualization) )
			return;
		((ContextProviderVisualization) viewItem).getScoreGrid().setDrawTimeLines(show);
		// Old and new values are built from show alone, so the event reports a flip even when the
		// grid was already in that state.
		viewItem.fireDeepPropertyChange(new DeepPropertyChangeEvent(this, "drawTimeLines", show ? Boolean.FALSE : Boolean.TRUE, show ? Boolean.TRUE : Boolean.FALSE, new TreePath("scoreGrid")));
	}
}
