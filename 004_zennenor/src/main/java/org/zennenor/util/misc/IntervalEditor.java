/*
 * Property editor for Interval values backed by a RangeSlider spanning 0 to 1, created on the
 * first getCustomEditor call. setValue pushes the interval into an existing slider, and slider
 * changes flow back through stateChanged, so the two stay in step in both directions.
 */
package org.zennenor.util.misc;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.zennenor.util.gadget.ranges.RangeSlider;

public class IntervalEditor extends PropertyEditorSupport implements ChangeListener {
    private Interval interval = new Interval();
    private RangeSlider rangeEditor = null;
    
    public Component getCustomEditor() {
	if (rangeEditor == null){
	    // The slider takes a start and an extent, so the interval's size is passed rather than its
	    // max.
	    rangeEditor = new RangeSlider(0.0, 1.0, 
		    interval.getMin(),
		    interval.getSize());
	    rangeEditor.addChangeListener(this);
	}
	return rangeEditor;
    }
    
    public boolean supportsCustomEditor() {
    	return true;
    }
    
    public String getAsText() {
	return interval.toString();
    }
    
    public void setAsText(String text) {
	setValue(new Interval(text));
    }
    
    public Object getValue() {
	return interval;
    }
    
    public void setValue(Object value) {
	if (value instanceof Interval == false) {
	    // try to create an interval out of the text
	    value = new Interval(value.toString());
	}
	interval = (Interval) value;
	if (rangeEditor != null) {
	    rangeEditor.setValueAndExtent(interval.getMin(), interval.getSize());
	}
    }
    
    /**
     * Copies the value and extent of the slider into the interval
     * and notifies listeners when they differ.
     */
    public void stateChanged(ChangeEvent evt) {
	if (interval.getMin() != rangeEditor.getValue() || interval.getSize() != rangeEditor.getExtent()) {
	    interval.setMin(rangeEditor.getValue());
	    // Max is rebuilt from start plus extent; value 0.2 with extent 0.5 gives max 0.7.
	    interval.setMax(rangeEditor.getValue() + rangeEditor.getExtent());
	    firePropertyChange();
	}
    }
}
