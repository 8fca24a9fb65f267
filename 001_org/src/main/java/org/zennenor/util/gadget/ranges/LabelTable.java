/*
 * Builds a Hashtable that maps numeric keys to labels for a RangeSlider. It holds one RangeLabel
 * for every increment from a start value up to the slider's maximum, with text from the slider's
 * formatter. As a property listener it regenerates these labels when the minimum or maximum
 * changes. Entries that are not RangeLabel are kept, and the table then installs itself again as
 * the slider's label table.
 */
package org.zennenor.util.gadget.ranges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

final class LabelTable extends Hashtable implements PropertyChangeListener
{
    private double increment;
    private double start;
    private boolean startsAtMinimum;
    private final RangeSlider slider;

    public final void propertyChange(PropertyChangeEvent propertychangeevent)
    {
        // The start value follows a new minimum only if the table was created starting exactly at
        // the old minimum.
        if(propertychangeevent.getPropertyName().equals("minimum") && startsAtMinimum) { start = slider.getMinimum(); }
        if(propertychangeevent.getPropertyName().equals("minimum") || propertychangeevent.getPropertyName().equals("maximum") )
        {
            // keep custom labels, rebuild the generated ones
            Enumeration enumeration = slider.getLabelTable().keys();
            Hashtable hashtable = new Hashtable();
            for(; enumeration.hasMoreElements(); )
            {
                Object obj = enumeration.nextElement();
                Object obj1 = slider.getLabelTable().get(obj);
                if(!(obj1 instanceof RangeLabel)) { hashtable.put(obj, obj1); }
            }

            // Custom entries are copied out before clear() and put back after buildLabels. So a
            // custom entry at the same key as a generated one replaces it.
            clear();
            buildLabels();
            enumeration = hashtable.keys();
            for(; enumeration.hasMoreElements(); )
            {
                Object obj2 = enumeration.nextElement();
                put(obj2, hashtable.get(obj2) );
            }
            ((RangeSlider)propertychangeevent.getSource()).setLabelTable(this);
        }
    }

    private void buildLabels()
    {
        // Example: start 0, increment 25 and maximum 100 give keys 0, 25, 50, 75 and 100.
        for(double i = start; i <= slider.getMaximum(); i += increment)
        {
            put(new Double(i), new RangeLabel(this, slider.formatter.formatLabel(i), 0) );
        }
    }

    public LabelTable(RangeSlider rangeslider, double index, double index2)
    {
        super();
        increment = 0.0D;
        start = 0.0D;
        startsAtMinimum = false;

        slider = rangeslider;
        increment = index;
        start = index2;
        // Compared as exact doubles; any other start stays fixed when the minimum changes.
        startsAtMinimum = index2 == rangeslider.getMinimum();
        buildLabels();
    }
}
