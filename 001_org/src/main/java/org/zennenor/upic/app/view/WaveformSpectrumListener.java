package org.zennenor.upic.app.view;

import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.transitions.Drag;

final class WaveformSpectrumListener extends Drag {

	WaveformSpectrumListener(WaveformSpectrumVisualization$1$1 v) {
		owner = v;
	}

	/**
	 * Turns the drag event into a time point through the outer view, hands it to the
	 * visualization, then repaints.
	 */
	@Override
	public void action(EventObject o) {
		TimePoint p = WaveformSpectrumVisualization$1$1.outer(owner).dragTransform(this,o);
		WaveformSpectrumVisualization$1.visualization(WaveformSpectrumVisualization$1$1.outer(owner)).pointDragged(p);
		owner.repaint();
	}

	private final WaveformSpectrumVisualization$1$1 owner;
}
