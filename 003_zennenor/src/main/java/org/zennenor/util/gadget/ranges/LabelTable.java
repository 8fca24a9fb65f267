package org.zennenor.util.gadget.ranges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* Table of the numeric tick labels of a RangeSlider.
* The numeric labels are rebuilt whenever the slider's minimum or
* maximum changes; other labels in the slider's table are kept.
*/
final class LabelTable extends Hashtable implements PropertyChangeListener {
    /**
    * Creates labels from the start value up to the slider's maximum,
    * one every increment.
    */
    public LabelTable(RangeSlider slider, double increment, double start) {
        super();
        model = slider;
        this.increment = increment;
        this.start = start;
        // Only a table that began at the minimum follows later changes of the minimum.
        startAtMinimum = (start == slider.getMinimum());
        fillLabels();
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("minimum") && startAtMinimum) {
            start = model.getMinimum();
        }
        if (evt.getPropertyName().equals("minimum") || evt.getPropertyName().equals("maximum")) {
            // Labels that are not TickLabels are set aside so they survive the rebuild.
            Enumeration keys = model.getLabelTable().keys();
            Hashtable newLabels = new Hashtable();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object comp = model.getLabelTable().get(key);
                if (!(comp instanceof TickLabel)) {
                    newLabels.put(key, comp);
                }
            }
            clear();
            fillLabels();
            keys = newLabels.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                put(key, newLabels.get(key));
            }
            ((RangeSlider) evt.getSource()).setLabelTable(this);
        }
    }

    private void fillLabels() {
        // Keys are Double values; start 0, increment 25 and maximum 100 give labels at 0, 25, 50,
        // 75 and 100.
        for (double i = start; i <= model.getMaximum(); i += increment) {
        	put(new Double(i), new TickLabel(this, model.formatter.formatValue(i), 0));
        }
    }

    private final RangeSlider model;
    private double increment = 0;
    private double start = 0;
    private boolean startAtMinimum = false;
}
