package org.zennenor.util.misc;

/**
 * A closed numeric interval.
 */
public final class Interval {
	private final double start;
	private final double end;

	public Interval(double start, double end) {
		this.start = start;
		this.end = end;
	}

	public double getStart() {
		return start;
	}

	public double getLength() {
		return end - start;
	}

	public boolean contains(double value) {
		return value >= start && value <= end;
	}
}
