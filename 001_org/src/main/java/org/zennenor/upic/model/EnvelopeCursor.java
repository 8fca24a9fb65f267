package org.zennenor.upic.model;

/**
 * Linear interpolation cursor for the envelope
 */
public class EnvelopeCursor {
	private final Envelope envelope;
	/** the index of the point last sampled */
	int index;
	/** scale factor of the envelope to adapt it to a line whose length is given
	 * by a voice's duration */ 
	final double scale;

	EnvelopeCursor(Envelope envelope, double scale) {
		this.envelope = envelope;
		index = 0;
		this.scale = scale;
	}
	
	public void reset() { index = 0; }
	
	/**
	 * Returns the envelope's value at time t, interpolating linearly between
	 * points. Advances the cursor index.
	 */
	public double valueAt(double t) {
		// Envelope times are fractions of scale; the index only moves forward, so t must not
		// decrease until reset.
		t /= this.scale;
		while (index < envelope.mainPoints.length && envelope.mainPoints[index].time <= t) ++index;
		// t lies between two points, so interpolate.
		if (index < envelope.mainPoints.length && index > 0) {
			TimePoint p0 = envelope.mainPoints[index - 1];
			TimePoint p1 = envelope.mainPoints[index];
			
			// point not quite reached or point just reached
			double gamma = (t - p0.time) / (p1.time-p0.time);
			return p0.value * (1-gamma) + p1.value * gamma;
		} else {
			// At t 0 this returns the first point's value; past the last point, or before the
			// first at a nonzero time, it returns 0.
			return t == 0 ? envelope.mainPoints[0].value : 0;
		}
	}
	
	/**
	 * Returns the next time at which the envelope has a point, scaled back to
	 * the voice duration.
	 *
	 * This also advances the cursor index past the points already reached.
	 * 
	 * @param t a time on the voice line
	 * @return the time of the next point, or the scale if there is none
	 */
	public double advanceNextTime(double t) {
		t /= this.scale;
		while (index < envelope.mainPoints.length && envelope.mainPoints[index].time <= t) ++index;
		// With no point left, scale marks the end of the voice line.
		if (index < envelope.mainPoints.length)
			return envelope.mainPoints[index].time*this.scale;
		else
			return this.scale;
	}

	/**
	 * Returns the next time at which the envelope has a point, scaled back to
	 * the voice duration, without moving the cursor.
	 *  
	 * @param t a time on the voice line
	 * @return the time of the next point, or the scale if there is none
	 */
	public double peekNextTime(double t) {
		t /= this.scale;
		// Scans from a copy, so the cursor stays put.
		int a = this.index;
		while (a < envelope.mainPoints.length && envelope.mainPoints[a].time <= t) ++a;
		if (a < envelope.mainPoints.length)
			return envelope.mainPoints[a].time*this.scale;
		else
			return this.scale;
	}
}
