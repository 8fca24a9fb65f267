package org.zennenor.util.gadget.ranges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Lays the slider out again when a property that moves track, ticks or labels changes.
 */
final class PropertyChangeHandler implements PropertyChangeListener {
    private final RangeSliderUI ui;

    PropertyChangeHandler(RangeSliderUI ui) {
        this.ui = ui;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        if (name.equals("labelTable") || name.equals("minorTickSpacing") || name.equals("paintTicks")
                || name.equals("paintLabels") || name.equals("componentOrientation")) {
            ui.calculateGeometry();
            ui.slider.repaint();
        }
    }
}
