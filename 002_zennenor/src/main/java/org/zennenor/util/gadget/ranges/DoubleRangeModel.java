package org.zennenor.util.gadget.ranges;

import javax.swing.event.ChangeListener;

/**
 * Double counterpart of Swing's BoundedRangeModel: the selection runs from value to value+extent
 * inside minimum..maximum.
 */
public interface DoubleRangeModel {
    
    /**
     * The lower bound of the range.
     */
    public double getMinimum();
    public void setMinimum(double d);

    /**
     * The upper bound of the range.
     */
    public double getMaximum();
    public void setMaximum(double d);

    /**
     * The start of the selected range.
     */
    public double getValue();
    public void setValue(double d);

    /**
     * Sets the value and the extent together.
     */
    public void setValue(double n1, double n2);
    
    /**
     * hint to other observers from model that value is adjusting or not.
     */
    public void setValueIsAdjusting(boolean b);
    public boolean getValueIsAdjusting();

    /**
     * The length of the selected range, starting at the value.
     */
    public double getExtent();
    public void setExtent(double extent);

    /**
     * Sets value, extent, minimum, maximum and the adjusting flag at once.
     */
    public void setRangeProperties(double n1, double n2, double min, double max, boolean b);

    /**
     * Returns a printable representation of the given value.
     */
    public String getLabel(double value);

    /**
     * Listeners are told whenever any of the range properties or the adjusting flag changes.
     */
    public void addChangeListener(ChangeListener ct);
    public void removeChangeListener(ChangeListener ct);
}
