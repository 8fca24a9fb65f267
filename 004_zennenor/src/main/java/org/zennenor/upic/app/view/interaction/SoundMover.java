package org.zennenor.upic.app.view.interaction;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointListener;

/**
 * Snaps each point of the sounds being moved or resized to the grid.
 */
final class SoundMover implements TimePointListener {
	private final PieceState state;

	SoundMover(PieceState state) {
		this.state = state;
	}

	public void onTimePoint(TimePoint timePoint) {
		state.snapToGrid(timePoint);
	}
}
