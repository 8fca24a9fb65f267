package org.zennenor.util.misc;

/** A closed range of numbers. */
public class Interval {
	double min, max;

	public Interval(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public boolean contains(double v) {
		return v >= min && v <= max;
	}
}
