/*
 * Exposes a RangeSlider to assistive technology in the slider role, with one accessible value that
 * reads and writes the slider's value as a Double. The reported states add BUSY while the value is
 * adjusting, plus the slider's orientation.
 */
package org.zennenor.util.gadget.ranges;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
* Accessibility support for RangeSlider, exposed as a slider with a value.
*/
public final class AccessibleRangeSlider extends JComponent.AccessibleJComponent implements AccessibleValue {
    
    protected AccessibleRangeSlider(RangeSlider slider) {
        // AccessibleJComponent is an inner class of JComponent, so its constructor must be called
        // with the slider as the enclosing instance.
        slider.super();
        this.slider = slider;
    }
    
    public final AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet answer = super.getAccessibleStateSet();
        if (slider.getValueIsAdjusting()) {
            answer.add(AccessibleState.BUSY);
        }
        if (slider.getOrientation() == SwingConstants.VERTICAL) {
            answer.add(AccessibleState.VERTICAL);
        } else {
            answer.add(AccessibleState.HORIZONTAL);
        }
        return answer;
    }
    
    public final AccessibleRole getAccessibleRole() {
        return AccessibleRole.SLIDER;
    }
    
    public final AccessibleValue getAccessibleValue() {
        return this;
    }
    
    public final Number getCurrentAccessibleValue() {
        return new Double(slider.getValue());
    }
    
    /**
     * A null argument throws when doubleValue is called; otherwise the method reports success
     * without checking what the slider stored.
     */
    public final boolean setCurrentAccessibleValue(Number value) {
        slider.setValue(value.doubleValue());
        return true;
    }
    
    public final Number getMinimumAccessibleValue() {
        return new Double(slider.getMinimum());
    }
    
    public final Number getMaximumAccessibleValue() {
        return new Double(slider.getMaximum());
    }
    
    private final RangeSlider slider;
}
