package org.zennenor.util.gadget.ranges;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Places the thumbs again and repaints the slider when its model changes, unless a drag is
 * moving them.
 */
final class ModelChangeHandler implements ChangeListener {
    private final RangeSliderUI ui;

    ModelChangeHandler(RangeSliderUI ui) {
        this.ui = ui;
    }

    public final void stateChanged(ChangeEvent e) {
        if (!ui.isAdjusting) {
            ui.updateThumbsRect();
            ui.slider.repaint();
        }
    }
}
