package org.zennenor.upic.app.view.interaction;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointListener;

/**
 * Snaps each point of the sounds being resized to the grid.
 */
final class ResizeChangeListener implements TimePointListener {
	private final HandleResize state;

	ResizeChangeListener(HandleResize state) {
		this.state = state;
	}

	public void onTimePoint(TimePoint timePoint) {
		state.snapToGrid(timePoint);
	}
}
