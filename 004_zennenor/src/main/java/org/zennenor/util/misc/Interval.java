package org.zennenor.util.misc;

import java.io.Serializable;

import org.zennenor.util.ClassLookup;
import org.zennenor.util.Introspectable;

/**
 * A mutable interval with a minimum and a maximum value,
 * edited by the IntervalEditor class.
 */
public class Interval implements Serializable, Cloneable, Introspectable {
    private double min;
    private double max;
    
    static {
	// Runs when the class loads, so an editor lookup for Interval finds IntervalEditor.
	ClassLookup.registerEditor(Interval.class, IntervalEditor.class);
    }
    
    /**
     * Create a new interval.
     * @param min the minimum value for the interval
     * @param max the maximum value for the interval
     */
    public Interval(double min, double max) {
	// No ordering is enforced; min may exceed max, which makes getSize negative.
	this.min = min;
	this.max = max;
    }
    
    /** 
     * Create a new interval that spans the interval from 0 to 1. 
     */
    public Interval() {
	this(0.0, 1.0);
    }
    
    /**
     * Parses the toString form: the first and last characters are dropped and the text is split at
     * the first comma. For example, "[0.25, 0.75]" gives 0.25 and 0.75. Null or empty text gives
     * [0, 1]. Text without a comma throws.
     */
    public Interval(String text) {
	if (text == null || text.isEmpty()) {
	    min = 0.0;
	    max = 1.0;
	} else {
	    String mins = text.substring(1, text.indexOf(','));
	    String maxs = text.substring(text.indexOf(',') + 1, text.length() - 1);
	    min = Double.parseDouble(mins);
	    max = Double.parseDouble(maxs);
	}
    }
    
    /**
     * @return the minimum value for this interval
     */
    public double getMin() {
	return min; 
    }
    
    /**
     * @return the maximum value for this interval
     */
    public double getMax() {
	return max; 
    }
    
    /**
     * @param min the new minimum value for this interval 
     */
    public void setMin(double min) {
	this.min = min; 
    }
    
    /**
     * @param max the new maximum value for this interval
     */
    public void setMax(double max) {
	this.max = max; 
    }
    
    /**
     * @return the size of this interval (max - min)
     */
    public double getSize() { return max - min; }
    
    /**
     * @return a String representation of this Interval
     */
    public String toString() {
	return "[" + min + ", " + max + "]";
    }
    
    /**
     * Bounds are compared with ==, so a NaN bound is never equal and 0.0 equals -0.0.
     */
    public boolean equals(Object o) {
	if (	o == null	|| o.getClass() != getClass()
	) {
	    return false;
	} else if (((Interval) o).min == min && ((Interval) o).max == max) {
	    return true;
	} else {
	    return false;
	}
    }
    
    /**
     * @return a copy of this Interval with the same max and min
     */
    public Object clone() {
	return new Interval(min, max); 
    }
}
