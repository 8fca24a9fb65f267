package org.zennenor.util.gadget.ranges;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Repaints the slider when it gains or loses the focus.
 */
final class FocusChangeHandler implements FocusListener {
    private final RangeSliderUI ui;

    FocusChangeHandler(RangeSliderUI ui) {
        this.ui = ui;
    }

    public final void focusGained(FocusEvent e) {
        ui.slider.repaint();
    }

    public final void focusLost(FocusEvent e) {
        ui.slider.repaint();
    }
}
