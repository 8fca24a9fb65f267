/*
 * Exposes a RangeSlider to assistive technologies as a slider with busy and orientation states
 * added to the inherited state set. Its single accessible value is the slider's lower value, and
 * the minimum and maximum are the slider's bounds. Reads and writes go straight to the slider and
 * are returned as Double.
 */
package org.zennenor.util.gadget.ranges;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public final class AccessibleRangeSlider extends JComponent.AccessibleJComponent implements AccessibleValue
{
    private final RangeSlider slider;

    public final AccessibleStateSet getAccessibleStateSet()
    {
        AccessibleStateSet accessiblestateset = super.getAccessibleStateSet();
        // BUSY is reported only while the slider says its value is adjusting, for example while a
        // thumb is held during a drag.
        if(slider.isValueIsAdjusting()) { accessiblestateset.add(AccessibleState.BUSY); }
        if(slider.getOrientation() == SwingConstants.VERTICAL) { accessiblestateset.add(AccessibleState.VERTICAL); }
        else { accessiblestateset.add(AccessibleState.HORIZONTAL); }
        return accessiblestateset;
    }

    public final AccessibleRole getAccessibleRole()
    {
        return AccessibleRole.SLIDER;
    }

    public final AccessibleValue getAccessibleValue()
    {
        return this;
    }

    public final Number getCurrentAccessibleValue()
    {
        return new Double(slider.getValue() );
    }

    public final boolean setCurrentAccessibleValue(Number number)
    {
        // The number is handed over as a double and true is returned without checking what value
        // the slider actually kept.
        slider.setValue(number.doubleValue() );
        return true;
    }

    public final Number getMinimumAccessibleValue()
    {
        return new Double(slider.getMinimum());
    }

    public final Number getMaximumAccessibleValue()
    {
        return new Double(slider.getMaximum());
    }

    protected AccessibleRangeSlider(RangeSlider rangeslider)
    {
        // AccessibleJComponent is an inner class of JComponent, so its constructor needs the
        // enclosing component instance; the slider is qualified to supply it.
        rangeslider.super();
        slider = rangeslider;
    }
}
