/*
 * Reads a piecewise linear envelope whose point times are normalized, mapping real time onto it by
 * dividing by timeScale. index only moves forward, so valueAt and nextTime need non-decreasing
 * times until reset. peekNextTime looks ahead without moving index.
 */
package org.zennenor.upic.model;

public class EnvelopeIterator {
	final double timeScale;

	private final Envelope envelope;

	int index;

	EnvelopeIterator(Envelope envelope, double timeScale) {
		this.envelope = envelope;
		index = 0;
		this.timeScale = timeScale;
	}

	public void reset() {
		index = 0;
	}

	public double valueAt(double time) {
		time /= timeScale;

		while (index < envelope.normalizedPoints.length
				&& envelope.normalizedPoints[index].time <= time) {
			index++;
		}

		// Before the first point or after the last, the value is 0, except at exactly time 0,
		// where it is the first point's value.
		if (index >= envelope.normalizedPoints.length || index <= 0) {
			if (time == 0f)
				return envelope.normalizedPoints[0].frequency;

			return 0f;
		}

		TimePoint last = envelope.normalizedPoints[index - 1];
		TimePoint next = envelope.normalizedPoints[index];

		// Linear interpolation: halfway between values 2 and 4 gives 3.
		double t = ((time - last.time) / (next.time - last.time));

		return last.frequency * (1 - t) + next.frequency * t;
	}

	public double nextTime(double time) {
		time /= timeScale;

		while (index < envelope.normalizedPoints.length
				&& envelope.normalizedPoints[index].time <= time)
			index++;

		// Past the last point, returns timeScale.
		if (index >= envelope.normalizedPoints.length)
			return timeScale;

		return (envelope.normalizedPoints[index].time * timeScale);
	}

	public double peekNextTime(double time) {
		time /= timeScale;

		int idx = index;

		while (idx < envelope.normalizedPoints.length
				&& envelope.normalizedPoints[idx].time <= time)
			idx++;

		if (idx >= envelope.normalizedPoints.length)
			return timeScale;

		return (envelope.normalizedPoints[idx].time * timeScale);
	}
}
