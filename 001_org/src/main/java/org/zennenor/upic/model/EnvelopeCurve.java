/*
 * Plays an Envelope across a span of length scale, split into attack, middle and release sections
 * that read attackPoints, mainPoints and releasePoints. The constructor fixes the section lengths
 * and time scales. valueAt interpolates linearly between breakpoints, advanceNextTime returns the
 * next breakpoint time and moves the per-section cursors, and peekNextTime returns that time
 * without moving them. Cursors only advance, so reset must be called before going back in time.
 */
package org.zennenor.upic.model;

final class EnvelopeCurve extends EnvelopeCursor {
	private double attackLength;
	private double decayLength;
	private double releaseLength;
	private double attackScale;
	private double releaseScale;
	private int attackCursor;
	private int decayCursor;
	private final Envelope env;

	EnvelopeCurve(Envelope env, double howlong) {
		super(env, howlong);
		this.env = env;
		// When attack plus release exceed the span, they are squeezed into fixed shares and their
		// points are stretched by a scale factor. For example, scale 10, attack 6 and release 8
		// give lengths 4 and 4, scales 1.5 and 2, and a middle section of 2.
		if (env.attack + env.release > scale) {
			if (env.attack == 0) {
				this.attackLength = 0;
				this.releaseLength = scale * 4.0 / 5.0;
				this.attackScale = 1.0;
				this.releaseScale = env.release / releaseLength;
			} else if (env.release == 0) {
				this.attackLength = scale * 4.0 / 5.0;
				this.releaseLength = 0;
				this.attackScale = env.attack / attackLength;
				this.releaseScale = 1.0;
			} else {
				this.attackLength = scale * 2.0 / 5.0;
				this.releaseLength = scale * 2.0 / 5.0;
				this.attackScale = env.attack / attackLength;
				this.releaseScale = env.release / releaseLength;
			}
		} else {
			// Otherwise each section keeps its own length unscaled, and the middle takes whatever
			// remains.
			this.attackLength = env.attack;
			this.releaseLength = env.release;
			this.attackScale = 1.0;
			this.releaseScale = 1.0;
		}

		this.decayLength = scale - attackLength - releaseLength;
		reset();
	}

	public final void reset() {
		this.attackCursor = 0;
		this.decayCursor = 0;
		super.reset();
	}

	/**
	 * Cursors only move forward, so times must not decrease between resets. attackCursor indexes
	 * mainPoints and decayCursor indexes releasePoints.
	 */
	public final double valueAt(double time) {
		if (time < env.getStart())
			return 0;
		else if (time < attackLength) {
			// Converts span time to attack point time. The loop then leaves b.time <= time <
			// c.time, so the interpolation denominator is never zero.
			time *= attackScale;
			for (; index < env.attackPoints.length && env.attackPoints[index].time <= time; index++);

			if (index <= 0)
				return env.attackPoints[0].value;
			else if (index < env.attackPoints.length) {
				TimePoint b = env.attackPoints[index - 1];
				TimePoint c = env.attackPoints[index];
				double percent = (time - b.time) / (c.time - b.time);
				return b.value * (1.0 - percent)
						+ c.value * percent;
			} else {
				return env.attackPoints[env.attackPoints.length - 1].value;
			}
		} else if (time < attackLength + decayLength) {
			// Middle point times are fractions of the middle section. For example, attackLength 4,
			// decayLength 2 and time 5 give 0.5.
			time = (time - attackLength) / decayLength;
			for (; attackCursor < env.mainPoints.length && env.mainPoints[attackCursor].time <= time; attackCursor++);
			if (attackCursor <= 0) {
				return env.mainPoints[0].value;
			} else if (attackCursor < env.mainPoints.length) {
				TimePoint b = env.mainPoints[attackCursor - 1];
				TimePoint c = env.mainPoints[attackCursor];
				double percent = (time - b.time) / (c.time - b.time);
				return b.value * (1.0 - percent)
						+ c.value * percent;
			} else {
				return env.mainPoints[env.mainPoints.length - 1].value;
			}
		} else if (time <= scale && releaseLength > 0) {
			time =
					(time - (scale - releaseLength)) * releaseScale;
			for (; decayCursor < env.releasePoints.length && env.releasePoints[decayCursor].time <= time; decayCursor++);
			// With no release points, or once time passes the last one, control falls through and
			// the value is 0. The attack and middle sections hold their last value instead.
			if (decayCursor <= 0 && env.releasePoints.length > 0) {
				return env.releasePoints[0].value;
			} else if (decayCursor < env.releasePoints.length) {
				TimePoint b = env.releasePoints[decayCursor - 1];
				TimePoint c = env.releasePoints[decayCursor];
				double percent = (time - b.time) / (c.time - b.time);
				return b.value * (1.0 - percent)
						+ c.value * percent;
			}
		}

		/* Past the end of the envelope. */
		decayCursor = env.releasePoints.length + 1;
		return 0;
	}

	/**
	 * Returns the span time of the first breakpoint strictly after tyme, checking attack, then
	 * middle, then release. A section with no later point falls through to the next, so the first
	 * middle breakpoint follows the last attack one.
	 */
	public final double advanceNextTime(double tyme) {
		if (tyme < attackLength) {
			// Time is in the value's attack.
			for (; index < env.attackPoints.length && env.attackPoints[index].time <= tyme * attackScale; index++);

			if (index < env.attackPoints.length)
				return env.attackPoints[index].time / attackScale;
		}

		if (tyme < attackLength + decayLength) {

			// Time is in the decay.
			double t = (tyme - attackLength) / decayLength;
			for (; attackCursor < env.mainPoints.length && env.mainPoints[attackCursor].time <= t; attackCursor++);

			if (attackCursor < env.mainPoints.length) {
				return env.mainPoints[attackCursor].time * decayLength + attackLength;
			}
		}

		if (tyme <= scale && releaseLength > 0) {

			// Time is in the release
			double t = (tyme - (scale - releaseLength)) * releaseScale;

			for (; decayCursor < env.releasePoints.length && env.releasePoints[decayCursor].time <= t; decayCursor++);

			if (decayCursor < env.releasePoints.length)
				return env.releasePoints[decayCursor].time / releaseScale
						+ attackLength + decayLength;
		}

		// No breakpoint remains, so the release is marked exhausted and the span end is returned.
		decayCursor = env.releasePoints.length + 1;
		return scale;
	}

	/**
	 * Runs the same search as advanceNextTime but on local copies of the cursors. Calling it and
	 * then advanceNextTime with the same time therefore gives the same answer.
	 */
	public final double peekNextTime(double tyme) {
		if (tyme < attackLength) {
			// Time is in the value's attack.
			int i = index;
			for (; i < env.attackPoints.length && env.attackPoints[i].time <= tyme * attackScale; i++);

			if (i < env.attackPoints.length)
				return env.attackPoints[i].time / attackScale;
		}

		if (tyme < attackLength + decayLength) {

			// Time is in the decay.
			int i = attackCursor;
			double t = (tyme - attackLength) / decayLength;
			for (; i < env.mainPoints.length && env.mainPoints[i].time <= t; i++);

			if (i < env.mainPoints.length) {
				return env.mainPoints[i].time * decayLength + attackLength;
			}
		}

		if (tyme <= scale && releaseLength > 0) {

			// Time is in the release
			int i = decayCursor;
			double t = (tyme - (scale - releaseLength)) * releaseScale;

			for (; i < env.releasePoints.length && env.releasePoints[i].time <= t; i++);

			if (i < env.releasePoints.length)
				return env.releasePoints[i].time / releaseScale
						+ attackLength + decayLength;
		}

		return scale;
	}
}
