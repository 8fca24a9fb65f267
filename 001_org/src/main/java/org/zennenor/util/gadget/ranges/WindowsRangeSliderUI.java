package org.zennenor.util.gadget.ranges;

/**
 * The range slider look on Windows: the generic look.
 */
final class WindowsRangeSliderUI extends RangeSliderUI {
    WindowsRangeSliderUI(RangeSlider slider) {
        super();
    }
}
