package org.zennenor.upic.app.view;

import org.zennenor.util.view.interaction.State;

/**
 * Dragging sub-state; its handler forwards each mouse move.
 */
class WaveshapeVisualization$1$1 extends State {
    final WaveshapeVisualization$1 parent;

    WaveshapeVisualization$1$1(WaveshapeVisualization$1 parent, String name) {
        super(name);
        this.parent = parent;
        add(new WaveshapeDragHandler(this));
    }
}
