/*
 * Base of a double-valued range model: subclasses store value, extent, minimum, maximum and the
 * adjusting flag, while this class widens the bounds in setRange, formats label text and keeps the
 * change listeners that fireStateChanged notifies.
 */
package org.zennenor.util.gadget.ranges;

import java.text.NumberFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A range [value, value + extent] within [minimum, maximum] over doubles, with its change
 * listeners.
 */
public abstract class AbstractRangeModel
{
    private EventListenerList listeners = new EventListenerList();
    /** Labels show at most three fraction digits, e.g. 2.34567 as "2.346". */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public AbstractRangeModel()
    {
        numberFormat.setMaximumFractionDigits(3);
    }

    public abstract double getValue();
    public abstract double getExtent();
    public abstract double getMinimum();
    public abstract double getMaximum();
    public abstract boolean isValueIsAdjusting();
    public abstract void setValue(double value);
    public abstract void setExtent(double extent);
    public abstract void setValueAndExtent(double value, double extent);
    public abstract void setValueIsAdjusting(boolean adjusting);
    public abstract void setRangeProperties(double value, double extent, double minimum, double maximum, boolean adjusting);

    /** Sets value and extent, widening minimum and maximum when the range reaches past them. */
    public void setRange(double value, double extent)
    {
        // Bounds only grow: with minimum 0 and maximum 10, setRange(8, 5) keeps 0 and raises the
        // maximum to 13, and setRange(-2, 3) lowers the minimum to -2 and keeps 10; the adjusting
        // flag is passed on unchanged.
        setRangeProperties(value, extent, Math.min(getMinimum(), value), Math.max(getMaximum(), value + extent),
            isValueIsAdjusting());
    }

    public String formatLabel(double value)
    {
        return numberFormat.format(value);
    }

    public void addChangeListener(ChangeListener l)
    {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        listeners.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged()
    {
        // The list holds class and listener pairs, so even slots are classes; walking from the end
        // notifies the latest listener first, all sharing one event whose source is this model.
        Object[] list = listeners.getListenerList();
        ChangeEvent e = new ChangeEvent(this);
        for (int i = list.length - 2; i >= 0; i -= 2)
        {
            if (list[i] == ChangeListener.class)
                ((ChangeListener) list[i + 1]).stateChanged(e);
        }
    }
}
