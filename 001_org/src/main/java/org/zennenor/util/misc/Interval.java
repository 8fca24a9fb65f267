/*
 * Holds a closed range; contains is true for values between min and max, both ends included.
 */
package org.zennenor.util.misc;

/** A closed range of numbers. */
public class Interval
{
	private double min;
	private double max;

	public Interval(double min, double max)
	{
		this.min = min;
		this.max = max;
	}

	public boolean contains(double value)
	{
		return value >= min && value <= max;
	}
}
