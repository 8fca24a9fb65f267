/*
 * Maps an Envelope's attack, middle and release point arrays onto a span of timeScale and reads
 * values and control-point times from it. The head segment lasts the attack time and the tail
 * lasts the release time, with the middle taking the rest. When attack plus release exceed the
 * span, the constructor shrinks them to fixed fractions and scales the point times to fit. valueAt
 * and nextTime share forward-only cursors (index, middleIndex, tailIndex), so times must come in
 * nondecreasing order until reset() rewinds them; peekNextTime reads ahead without moving them.
 */
package org.zennenor.upic.model;

/** Iterator for iterating an Envelope object over a specified duration. */
final class EnvelopeCurve extends EnvelopeIterator {
	private int middleIndex;
	private int tailIndex;
	private double middleLength;
	private double tailLength;
	private double headLength;
	private double headScale;
	private double tailScale;
	private final Envelope envelope;

	/** Constructs the iterator for the given envelope and duration.
	 * @param envelope the envelope to iterate.
	 * @param endTime the envelope's intended duration.
	 */
	EnvelopeCurve(final Envelope envelope, final double endTime) {
		super(envelope, endTime);
		this.envelope = envelope;

		// With timeScale 1, attack 0.8 and release 0.6, the head and tail each get 0.4, headScale
		// is 2, tailScale is 1.5 and the middle is 0.2. A zero attack or release hands its share
		// to the other side, which gets four fifths of the span.
		if (envelope.attack + envelope.release > timeScale) {
			if (envelope.attack == 0) {
				headLength = 0;
				tailLength = timeScale * 4 / 5;
				headScale = 1;
				tailScale = envelope.release / tailLength;
			} else if (envelope.release == 0) {
				headLength = timeScale * 4 / 5;
				tailLength = 0;
				headScale = envelope.attack / headLength;
				tailScale = 1;
			} else {
				headLength = timeScale * 2 / 5;
				tailLength = timeScale * 2 / 5;
				headScale = envelope.attack / headLength;
				tailScale = envelope.release / tailLength;
			}
		} else {
			// When both fit, point times are used unscaled; attack 0.2 and release 0.3 on a span
			// of 1 leave a middle of 0.5.
			headLength = envelope.attack;
			tailLength = envelope.release;
			tailScale = 1;
			headScale = 1;
		}
		middleLength = timeScale - headLength - tailLength;

		reset();
	}

	/** Restarts the iteration from the beginning. */
	public final void reset() {
		middleIndex = 0;
		tailIndex = 0;
		super.reset();
	}

	/** Computes the envelope's value at a given time. */
	public final double valueAt(final double time) {
		// Before the envelope's start the value is 0.
		if (time >= envelope.getStart()) {

			while (true) {
			if (time < headLength)	 {
				// Multiplying by headScale maps curve time onto attack-point time. The cursor
				// moves past every point at or before it, and the value is interpolated linearly
				// between the two neighbours. With attack points at 0 and 0.4 valued 0 and 1,
				// headScale 2 and time 0.1, t2 is 0.2, index stops at 1, k is 0.5 and the value is
				// 0.5.
				final double t2 = time * headScale;
				while (index < envelope.attackPoints.length &&
					envelope.attackPoints[index].time <= t2) {
					index++;
				}
				if (index <= 0) return envelope.attackPoints[0].frequency;
				if (index < envelope.attackPoints.length) {
					final TimePoint p1 = envelope.attackPoints[index - 1];
					final TimePoint p2 = envelope.attackPoints[index];
					final double k = (t2 - p1.time) / (p2.time - p1.time);
					return (1 - k) * p1.frequency + k * p2.frequency;
				}
				return envelope.attackPoints[envelope.attackPoints.length - 1].frequency;
			}

			if (time < headLength + middleLength) {
				// Middle points use normalized times, so t2 is the fraction of the middle segment
				// already elapsed.
				final double t2 = (time - headLength) / middleLength;
				while (middleIndex < envelope.normalizedPoints.length &&
					envelope.normalizedPoints[middleIndex].time <= t2) {
					middleIndex++;
				}
				if (middleIndex <= 0) return envelope.normalizedPoints[0].frequency;
				if (middleIndex < envelope.normalizedPoints.length) {
					final TimePoint p1 = envelope.normalizedPoints[middleIndex - 1];
					final TimePoint p2 = envelope.normalizedPoints[middleIndex];
					final double k = (t2 - p1.time) / (p2.time - p1.time);
					return (1 - k) * p1.frequency + k * p2.frequency;
				}
				return envelope.normalizedPoints[envelope.normalizedPoints.length - 1].frequency;
			}

			if (time <= timeScale && tailLength > 0) {
				// t2 is the time since the tail began, scaled into release-point time.
				final double t2 = (time - (timeScale - tailLength)) * tailScale;
				while (tailIndex < envelope.releasePoints.length &&
					envelope.releasePoints[tailIndex].time <= t2) {
					tailIndex++;
				}
				if (tailIndex <= 0 && envelope.releasePoints.length > 0) return envelope.releasePoints[0].frequency;
				if (tailIndex < envelope.releasePoints.length) {
					final TimePoint p1 = envelope.releasePoints[tailIndex - 1];
					final TimePoint p2 = envelope.releasePoints[tailIndex];
					final double k = (t2 - p1.time) / (p2.time - p1.time);
					return (1 - k) * p1.frequency + k * p2.frequency;
				}
			}
			// Past the span, or with no tail, the release cursor is pushed beyond its array and
			// the value is 0.
			tailIndex = envelope.releasePoints.length + 1;
			return 0;
			}
		}
		return 0;
	}
	
	/** Computes the time of the next control point on the envelope curve. */
	public final double nextTime(double time) {
		// Returns the curve time of the first control point after time, converting each segment's
		// point time back to curve time. When the current segment has no later point, it falls
		// through to the next segment, and returns timeScale when none remains. It advances the
		// same cursors that valueAt uses.
		if (time < headLength) {
			while (index < envelope.attackPoints.length && envelope.attackPoints[index].time <= time * headScale) {
				index++;
			}
			if (index < envelope.attackPoints.length) {
				return envelope.attackPoints[index].time / headScale;
			}
		}

		if (time < headLength + middleLength) {
			final double t2 = (time - headLength) / middleLength;
			while (middleIndex < envelope.normalizedPoints.length && envelope.normalizedPoints[middleIndex].time <= t2) {
				middleIndex++;
			}
			if (middleIndex < envelope.normalizedPoints.length) {
				return envelope.normalizedPoints[middleIndex].time * middleLength + headLength;
			}
		}

		if (time <= timeScale && tailLength > 0) {
			final double t2 = (time - (timeScale - tailLength)) * tailScale;
			while (tailIndex < envelope.releasePoints.length && envelope.releasePoints[tailIndex].time <= t2) {
			tailIndex++;
			}
			if (tailIndex < envelope.releasePoints.length) {
				return envelope.releasePoints[tailIndex].time / tailScale + headLength + middleLength;
			}
		}
		tailIndex = envelope.releasePoints.length + 1;
		return timeScale;
	}

	/** Computes the time of the next control point without affecting internal state. */
	public final double peekNextTime(double time) {
		// Runs the same search as nextTime on local copies of the cursors, so later valueAt and
		// nextTime calls start where they did before.
		if (time < headLength) {
			int j = index;
			while (j < envelope.attackPoints.length && envelope.attackPoints[j].time <= time * headScale) {
				j++;
			}
			if (j < envelope.attackPoints.length) {
				return envelope.attackPoints[j].time / headScale;
			}
		}

		if (time < headLength + middleLength) {
			int j = middleIndex;
			final double t2 = (time - headLength) / middleLength;
			while (j < envelope.normalizedPoints.length && envelope.normalizedPoints[j].time <= t2) {
				j++;
			}
			if (j < envelope.normalizedPoints.length)
				return envelope.normalizedPoints[j].time * middleLength + headLength;
		}

		if (time <= timeScale && tailLength > 0) {
			int j = tailIndex;
			final double t2 = (time - (timeScale - tailLength)) * tailScale;
			while (j < envelope.releasePoints.length && envelope.releasePoints[j].time <= t2) {
				j++;
			}
			if (j < envelope.releasePoints.length) {
				return envelope.releasePoints[j].time / tailScale + headLength + middleLength;
			}
		}
		return timeScale;
	}

}
