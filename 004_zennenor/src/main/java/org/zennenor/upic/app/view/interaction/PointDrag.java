package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.interactors.Drag;

/**
 * While the mouse is dragged, enters its state again with each position, so the state follows the
 * mouse.
 */
class PointDrag extends Drag {
	private final GraphicState state;

	PointDrag(GraphicState state) {
		this.state = state;
	}

	public void perform(EventObject event) {
		state.enter(this, event);
	}
}
