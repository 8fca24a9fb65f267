/*
 * Holds a double-valued range made of a start value and an extent within a minimum and a maximum,
 * plus an adjusting flag. Every setter funnels through setRangeProperties, which normalizes the
 * five values, stores them and notifies listeners only when something actually differs. The
 * setters differ in what they clamp first: setValue moves the start, setExtent trims the length,
 * and setValueAndExtent trims the length against the new start.
 */
package org.zennenor.util.gadget.ranges;

public final class DefaultDoubleRangeModel
extends BaseRangeModel {
    private double value = 0;
    private double extent = 0;
    private double minimum = 0;
    private double maximum = 100;
    private boolean valueIsAdjusting = false;

    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("DefaultDoubleRangeModel[");
        stringBuffer.append(this.minimum);
        stringBuffer.append("<=");
        stringBuffer.append(this.value);
        stringBuffer.append("<=");
        stringBuffer.append(this.value + this.extent);
        stringBuffer.append("<=");
        stringBuffer.append(this.maximum);
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    public DefaultDoubleRangeModel() {
    }

    /**
     * Stores the arguments as given, without the normalization that setRangeProperties applies,
     * and fires no event.
     */
    public DefaultDoubleRangeModel(double value, double extent, double minimum, double maximum) {
        this.value = value;
        this.extent = extent;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public final double getValue() {
        return this.value;
    }

    public final double getExtent() {
        return this.extent;
    }

    public final double getMinimum() {
        return this.minimum;
    }

    public final double getMaximum() {
        return this.maximum;
    }

    public final boolean getValueIsAdjusting() {
        return this.valueIsAdjusting;
    }

    public final void setValue(double newValue) {
        // Clamps the value below at the minimum, then pulls the start back so the extent still
        // fits: with minimum 0, maximum 100 and extent 20, setValue(90) yields 80.
        double value = Math.max(newValue, this.minimum);
        if (value + this.extent > this.maximum) {
            value = this.maximum - this.extent;
        }
        this.setRangeProperties(value, this.extent, this.minimum, this.maximum, this.valueIsAdjusting);
    }

    public final void setExtent(double newExtent) {
        // Negative lengths become zero, and a length that would pass the maximum is trimmed: with
        // value 70 and maximum 100, setExtent(50) yields 30.
        double extent = Math.max(0, newExtent);
        if (this.value + extent > this.maximum) {
            extent = this.maximum - this.value;
        }
        this.setRangeProperties(this.value, extent, this.minimum, this.maximum, this.valueIsAdjusting);
    }

    public final void setValueAndExtent(double newValue, double newExtent) {
        double value = Math.max(newValue, this.minimum);
        double extent = Math.max(0, newExtent);
        // Only the extent is trimmed here, so a start past the maximum survives. With maximum 100,
        // setValueAndExtent(150, 5) gives extent -50, and setRangeProperties then raises the
        // maximum to 150 and resets the extent to 0.
        if (value + extent > this.maximum) {
            extent = this.maximum - value;
        }
        this.setRangeProperties(value, extent, this.minimum, this.maximum, this.valueIsAdjusting);
    }

    public final void setValueIsAdjusting(boolean adjusting) {
        this.setRangeProperties(this.value, this.extent, this.minimum, this.maximum, adjusting);
    }

    public final void setRangeProperties(double newValue, double newExtent, double newMinimum, double newMaximum, boolean valueIsAdjusting) {
        // The order matters: the minimum is first lowered to the maximum, then the bounds widen to
        // include the value, and only then is the extent fitted and floored at zero. For value 120
        // and extent 10 in 0..100, the maximum becomes 120 and the extent 0.
        if (newMinimum > newMaximum) {
            newMinimum = newMaximum;
        }
        if (newValue > newMaximum) {
            newMaximum = newValue;
        }
        if (newValue < newMinimum) {
            newMinimum = newValue;
        }
        if (newValue + newExtent > newMaximum) {
            newExtent = newMaximum - newValue;
        }
        if (newExtent < 0) {
            newExtent = 0;
        }
        // Any difference among the five fields counts, including the adjusting flag alone, so
        // toggling that flag notifies listeners, while identical input fires nothing.
        int n = newValue != this.value || newExtent != this.extent || newMinimum != this.minimum || newMaximum != this.maximum || valueIsAdjusting != this.valueIsAdjusting ? 1 : 0;
        if (n != 0) {
            this.value = newValue;
            this.extent = newExtent;
            this.minimum = newMinimum;
            this.maximum = newMaximum;
            this.valueIsAdjusting = valueIsAdjusting;
            this.fireStateChanged();
        }
    }
}
