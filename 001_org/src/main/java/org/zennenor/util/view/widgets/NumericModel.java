package org.zennenor.util.view.widgets;

import java.text.NumberFormat;

/**
 * Model for numeric data.
 */
public abstract class NumericModel extends WidgetModel {

    /**
     * One format, in the default locale, is shared by every numeric model. NumberFormat is not
     * thread-safe, so format from one thread only.
     */
    protected static NumberFormat format = NumberFormat.getNumberInstance();

    /**
     * @return The current value of this model.
     */
    public abstract double getValue();

    /**
     * Sets the current value of this model.
     * 
     * @param value The new value.
     */
    public abstract void setValue(double value);

    /**
     * @return The maximum value this model will return.
     */
    public double getMaximum() {
        // Slider drags clamp values to 0 through this maximum. A zero maximum would make the
        // slider fill fraction divide by zero.
        return 1.0;
    }

    /**
     * Returns a string describing the current value.
     */
    public String formatValue() {
        double value = getValue();
        return format.format(value);
    }
}
