/*
 * Declares a double-valued range, made of a start value and an extent between a minimum and a
 * maximum, with an adjusting flag, value formatting and change listener registration.
 */
package org.zennenor.util.gadget.ranges;

import javax.swing.event.ChangeListener;

public interface RangeModel {
    public double getMaximum();

    public double getMinimum();

    public double getValue();

    public void setValue(double value);

    public void setValueAndExtent(double value, double extent);

    public void setValueIsAdjusting(boolean adjusting);

    public boolean getValueIsAdjusting();

    public double getExtent();

    public void setExtent(double extent);

    /**
     * Sets all five properties at once; DefaultDoubleRangeModel normalizes them here and notifies
     * listeners a single time.
     */
    public void setRangeProperties(double value, double extent, double minimum, double maximum, boolean adjusting);

    public String formatValue(double value);

    public void addChangeListener(ChangeListener listener);

    public void removeChangeListener(ChangeListener listener);
}
