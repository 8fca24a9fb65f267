package org.zennenor.util.gadget.ranges;

/**
 * The range slider look on Mac OS: the generic look.
 */
final class AquaRangeSliderUI extends RangeSliderUI {
    AquaRangeSliderUI(RangeSlider slider) {
        super();
    }
}
