package org.zennenor.util.gadget.ranges;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Repeats block scrolling while the mouse is held on the track; direction is -1 or 1.
 */
final class ScrollAction implements ActionListener {
    private final RangeSliderUI ui;
    int direction = 1;

    ScrollAction(RangeSliderUI ui) {
        this.ui = ui;
    }

    public final void actionPerformed(ActionEvent e) {
        ui.scrollByBlock(direction);
        if (!ui.mouseHandler.canMove(direction))
            ((Timer) e.getSource()).stop();
    }
}
