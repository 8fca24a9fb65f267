package org.zennenor.upic.app.view;

import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.Drag;

final class WaveshapeListener extends Drag {

	WaveshapeListener(WaveshapeVisualization$1$1 v, State s) {
		super(s);
		owner = v;
	}

	/**
	 * Turns the drag event into a time point through the outer view, hands it to the
	 * visualization, then repaints.
	 */
	@Override
	public void action(EventObject o) {
		TimePoint p = WaveshapeVisualization$1$1.outer(owner).dragTransform(this,o);
		WaveshapeVisualization$1.visualization(WaveshapeVisualization$1$1.outer(owner)).pointDragged(p);
		owner.repaint();
	}

	private final WaveshapeVisualization$1$1 owner;
}
