package org.zennenor.upic.app.view;

import org.zennenor.util.view.interaction.State;

/**
 * Dragging sub-state; its handler forwards each mouse move.
 */
class WaveformSpectrumVisualization$1$1 extends State {
    final WaveformSpectrumVisualization$1 parent;

    WaveformSpectrumVisualization$1$1(WaveformSpectrumVisualization$1 parent, String name) {
        super(name);
        this.parent = parent;
        add(new SpectrumDragHandler(this));
    }
}
