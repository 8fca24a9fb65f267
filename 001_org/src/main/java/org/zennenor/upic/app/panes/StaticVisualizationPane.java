/*
 * A pane that shows a given visualization with no model. Its interactor holds only the default
 * state, so it can sit in an inspector's pane list without offering any editing tool.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.tools.DefaultState;

final class StaticVisualizationPane extends BeanView implements InteractorPaneOps {

	public StaticVisualizationPane(Visualization v) {
		super((Object)null, v);

		// attach an interactor holding only the default state
		final Interactor interactor = new Interactor();
		interactor.add(new DefaultState());
		interactor.attachTo(this);
	}

	/** nothing to activate. */
	public final void setActive(boolean selected) {}
}
