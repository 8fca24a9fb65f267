/*
 * On each drag event, turns the pointer position into a TimePoint through the parent state and
 * hands it to the spectrum visualization. It then repaints the view so the new setting shows
 * during the drag.
 */
package org.zennenor.upic.app.view;

import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.interactors.Drag;

final class SpectrumDragHandler extends Drag {
    private final WaveformSpectrumVisualization.DraggingState state;

    SpectrumDragHandler(WaveformSpectrumVisualization.DraggingState state) {
	super();
	this.state = state;
    }
    
    public final void perform(EventObject event) {
	TimePoint p = state.parent.toTimePoint(this, event);
	state.parent.visualization.setFromPoint(p);
	state.parent.getView().repaint();
    }
}
