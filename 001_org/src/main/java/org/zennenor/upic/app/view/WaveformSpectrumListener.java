/*
 * A drag transition: each action converts the event into a TimePoint through the dragging state's
 * owner, hands that point to applyTimePoint one owner further up, and repaints the dragging state
 * so the edit shows at once.
 */
package org.zennenor.upic.app.view;

import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.transitions.Drag;

final class WaveformSpectrumListener extends Drag {

	WaveformSpectrumListener(WaveformSpectrumVisualization.DraggingState v) {
		owner = v;
	}

	@Override
	public void action(EventObject o) {
		TimePoint p = owner.owner.toTimePoint(this, o);
		owner.owner.owner.applyTimePoint(p);
		owner.repaint();
	}

	private final WaveformSpectrumVisualization.DraggingState owner;
}
