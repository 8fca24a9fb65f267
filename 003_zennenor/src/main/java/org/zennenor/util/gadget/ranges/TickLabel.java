package org.zennenor.util.gadget.ranges;

import javax.swing.JLabel;
import javax.swing.plaf.UIResource;

/**
* Label for a numeric tick mark of a RangeSlider.
* The text is always centered; the alignment argument is ignored.
*/
final class TickLabel extends JLabel implements UIResource {
    public TickLabel(LabelTable table, String text, int alignment) {
        // The table argument is not kept.
        super(text, JLabel.CENTER);
    }
}
