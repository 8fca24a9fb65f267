package org.zennenor.util.gadget.ranges;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the slider out again when it is resized.
 */
final class ComponentResizeHandler extends ComponentAdapter {
    private final RangeSliderUI ui;

    ComponentResizeHandler(RangeSliderUI ui) {
        this.ui = ui;
    }

    public final void componentResized(ComponentEvent e) {
        ui.calculateGeometry();
        ui.slider.repaint();
    }
}
