package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.interactors.Drag;

/**
 * Moves the point grabbed by a HandleMove to the mouse, snapped to the grid.
 */
class CrazyIterator extends Drag {
	private final HandleMove move;

	CrazyIterator(HandleMove move) {
		this.move = move;
	}

	public void perform(EventObject event) {
		if (move.pointBean == null || move.point == null) return;
		TimePoint p = move.snapToGrid(move.toTimePoint(this, event));
		move.pointBean.setValue(new TimePoint(p.getT(), p.getF()));
		move.point = (TimePoint) move.pointBean.getValue();
		move.repaint();
	}
}
