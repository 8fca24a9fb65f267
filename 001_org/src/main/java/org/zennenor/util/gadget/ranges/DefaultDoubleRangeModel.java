/*
 * Holds a double-valued range: a lower value and an extent between a minimum and a maximum, plus
 * an adjusting flag. Each setter clamps its arguments and then calls setRangeProperties. That
 * method normalizes all five fields, stores them together, and fires a change event only when
 * something differs. The four-argument constructor stores its values as given, without that
 * normalization and without an event.
 */
package org.zennenor.util.gadget.ranges;

public final class DefaultDoubleRangeModel extends AbstractRangeModel
{
    private double value;
    private double extent;
    private double minimum;
    private double maximum;
    private boolean valueIsAdjusting;

    public final String toString()
    {
        return "DefaultDoubleRangeModel[" + minimum + "<=" + value + "<=" + (value + extent) + "<=" + maximum + "]";
    }

    public final double getExtent()
    {
        return extent;
    }

    public final double getMaximum()
    {
        return maximum;
    }

    public final double getMinimum()
    {
        return minimum;
    }

    public final double getValue()
    {
        return value;
    }

    public final boolean isValueIsAdjusting()
    {
        return valueIsAdjusting;
    }

    public final void setValue(double value)
    {
        double newValue;
        // The extent is kept and the value shifts to fit. With minimum 0, maximum 100 and extent
        // 30, setValue(90) stores 70 and setValue(-5) stores 0.
        newValue = Math.max(value, minimum);
        if((newValue + extent) > maximum) 
        { 
            newValue = maximum - extent; 
        }
        setRangeProperties(newValue, extent, minimum, maximum, valueIsAdjusting);
    }

    public final void setExtent(double extent)
    {
        double newExtent;
        // A negative extent becomes 0, and the extent is cut so that value plus extent reaches at
        // most the maximum. With value 80 and maximum 100, setExtent(50) stores 20.
        newExtent = Math.max(0, extent);
        if(value + newExtent > this.maximum) { newExtent = maximum - value; }
        setRangeProperties(value, newExtent, minimum, maximum, valueIsAdjusting);
    }

    public final void setValueAndExtent(double value, double extent)
    {
        double newValue;
        double newExtent;
        newValue = Math.max(value, minimum);
        newExtent = Math.max(0, extent);
        // setRangeProperties clips the extent again against the new value
        if(newValue + newExtent > maximum) { newExtent = maximum - newValue; }
        setRangeProperties(newValue, newExtent, minimum, maximum, valueIsAdjusting);
    }

    public final void setValueIsAdjusting(boolean valueIsAdjusting)
    {
        setRangeProperties(value, extent, minimum, maximum, valueIsAdjusting);
    }

    public final void setRangeProperties(double newValue, double newExtent, double newMinimum, double newMaximum, boolean adjusting)
    {
        // The order matters. The minimum is first lowered to the maximum, then the bounds widen to
        // take in the value, and only then is the extent trimmed and floored at zero. For example,
        // value 120 with maximum 100 raises the maximum to 120 and leaves an extent of 0.
        if(newMinimum > newMaximum) { newMinimum = newMaximum; }
        if(newValue > newMaximum) { newMaximum = newValue; }
        if(newValue < newMinimum) { newMinimum = newValue; }
        if(newExtent + newValue > newMaximum){ newExtent = newMaximum - newValue; }
        if(newExtent < 0) { newExtent = 0; }
        // Uses exact double equality, so a call that repeats the current values fires no event.
        boolean changed = !((newValue == value) && (newExtent == extent) && (newMinimum == minimum) && (newMaximum == maximum) && (adjusting == valueIsAdjusting));
        if(changed)
        {
            value = newValue;
            extent = newExtent;
            minimum = newMinimum;
            maximum = newMaximum;
            valueIsAdjusting = adjusting;
            fireStateChanged();
        }
    }

    public DefaultDoubleRangeModel()
    {
        value = 0;
        extent = 0;
        minimum = 0;
        maximum = 100;
        valueIsAdjusting = false;
    }

    /**
     * valueIsAdjusting keeps its default of false here.
     */
    public DefaultDoubleRangeModel(double value, double extent, double minimum, double maximum)
    {
        this.value = value;
        this.extent = extent;
        this.minimum = minimum;
        this.maximum = maximum;
    }
}
