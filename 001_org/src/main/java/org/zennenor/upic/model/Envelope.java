package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.HighCContext;

/** envelope function that defines ADSR.  Units are normalized, so x axis ranges from 0 to 1. */
public class Envelope extends TimeFunction {

	double attack = 0;
	double release = 0;
	TimePoint[] attackPoints, mainPoints, releasePoints;

	static public String defaultName = ":base:default";
	/** the "default" envelope. */
	static public Envelope defaultEnvelope = new Envelope(defaultName);

	static public Envelope flatEnvelope = new Envelope("flat");

	static {
		// The default envelope rises to 1 at 0.1, falls to 0.75 at 0.8 and ends at 0. The flat
		// envelope also gets attack and release of 0.05, so it iterates as an EnvelopeCurve.
		defaultEnvelope.addPoint(0, 0);
		defaultEnvelope.addPoint(.1, 1);
		defaultEnvelope.addPoint(.8, .75);
		defaultEnvelope.addPoint(1, 0);

		flatEnvelope.addPoint(0, 0);
		flatEnvelope.addPoint(.1, 1);
		flatEnvelope.addPoint(.9, 1);
		flatEnvelope.addPoint(1, 0);
		flatEnvelope.setAttack(.05);
		flatEnvelope.setRelease(.05);
	}

	public Envelope() {
		this("");
	}

	public Envelope(String name) {
		super(name);
	}

	public void modified() {
		// A null mainPoints marks the split segments stale so normalize rebuilds them.
		mainPoints = null;
	}

	/** compare two envelopes for equality. */
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;

		Envelope e = (Envelope) o;
		if (e.attack != attack || e.release != release)
			return false;
		return true;
	}

	/** rescale points to a 0..1 range and split them into attack, main and release segments. */
	public void normalize() {
		double start = getStart();
		double range = getEnd() - start;
		// Returns early only when range is 0 or 1 and segments already exist; otherwise the stored
		// points themselves are rescaled in place.
		if (range == 0 || range == 1)
			if (mainPoints != null)
				return;

		double max = maxVal();
		double min = minVal();
		if (min != 0) {
			HighCContext.getInstance().showStatus(
				3,
				"min val for envelope " + getName() + " is > 0. This should never happen.");
		}

		//break out into attack, main and release
		ArrayList attack = new ArrayList();
		ArrayList release = new ArrayList();
		ArrayList main = new ArrayList();

		TimePoint lastPoint = null;
		for (int i = 0; i < points.size(); i++) {
			TimePoint point = getPoint(i);
			point.time = range != 0 ? (point.time - start) / range : point.time - start;
			// Values are divided by max unless max is 0 or 1, and the point cache is reset.
			if (max != 0 && max != 1) {
				point.value = point.value / max;
				point.cache = Double.MIN_VALUE;
			}
			//skip invalid points
			if (lastPoint == null || !(lastPoint.time >= point.time)) {
				if (this.attack > 0 || this.release > 0) {
					// With attack or release set, normalized time splits into thirds: attack, main
					// and release. An attack point at 0.2 with attack 0.05 lands at 0.03; main
					// maps 1/3..2/3 to 0..1 via time * 3 - 1, or 1/3..1 via time * 1.5 - 0.5 when
					// there is no release.
					if (point.time < 0.3333333333333333 && this.attack > 0)
						attack.add(new TimePoint(3 * point.time * this.attack, point.value));
					else {
						//if this is first main envelope point that's outside the attackmark, interpolate the crossing point.
						if (main.size() == 0 && lastPoint != null) {
							// Previous point 0.25 at 0.8 and this one 0.5 at 0.4 give prevScale
							// 0.333 and a joining value of 0.667, placed at the end of the attack
							// and at the start of main.
							double prevScale = (0.3333333333333333 - lastPoint.time) / (point.time - lastPoint.time);
							double nextScale = 1 - prevScale;
							TimePoint adjusted = new TimePoint(this.attack, prevScale * point.value + nextScale * lastPoint.value);
							attack.add(adjusted);
							main.add(new TimePoint(0, adjusted.value));
						}

						//points before the releasemark go to the main envelope, the rest to the release.
						if (point.time < 0.6666666666666666 || this.release <= 0) {
							//adjust main point for different release rate depending on whether end part has segment.
							if (this.release > 0)
								main.add(new TimePoint(this.attack > 0 ? point.time * 3 - 1 : point.time * 1.5, point.value));
							else
								main.add(new TimePoint(point.time * 1.5 - .5, point.value));
						} else {
							//if this is first release envelope point outside releasemark, interpolate the crossing point.
							if (release.size() == 0 && lastPoint != null) {
								double prevScale = (0.6666666666666666 - lastPoint.time) / (point.time - lastPoint.time);
								double nextScale = 1 - prevScale;
								TimePoint adjusted = new TimePoint(1, prevScale * point.value + nextScale * lastPoint.value);
								main.add(adjusted);
								release.add(new TimePoint(0, adjusted.value));
							}
							release.add(new TimePoint((point.time * 3 - 2) * this.release, point.value));
						}
					}
				} else
					main.add(new TimePoint(point.time, point.value));
				lastPoint = point;
			}
		}

		this.attackPoints = (TimePoint[]) attack.toArray(new TimePoint[attack.size()]);
		this.mainPoints = (TimePoint[]) main.toArray(new TimePoint[main.size()]);
		this.releasePoints = (TimePoint[]) release.toArray(new TimePoint[release.size()]);
	}

	/** return an EnvelopeCursor set to start at the specified offset (in units normalized to 0..1. */
	public EnvelopeCursor iterator(double offset) {
		//use the envelope curve if either attack or release marks are set.
		if (attack == 0 && release == 0)
			return new EnvelopeCursor(this, offset);
		else
			return new EnvelopeCurve(this, offset);
	}

	public double getAttack() {
		return this.attack;
	}

	public void setAttack(double attack) {
		this.attack = attack;
		this.mainPoints = null;
	}

	public double getRelease() {
		return this.release;
	}

	public void setRelease(double release) {
		this.release = release;
		this.mainPoints = null;
	}

	//delegate with some side-effects
	public void setPoints(List points) {
		// Locked envelopes ignore edits without error; insertPoint then returns -1.
		if (locked)
			return;
		this.mainPoints = null;
		super.setPoints(points);
	}

	//delegate with some side-effects
	public void setPoint(int i, TimePoint point) {
		if (locked)
			return;
		this.mainPoints = null;
		super.setPoint(i, point);
	}

	//delegate with some side-effects
	public int insertPoint(double timeOffset, double amplitude) {
		if (locked)
			return -1;
		this.mainPoints = null;
		return super.insertPoint(timeOffset, amplitude);
	}

	//delegate with some side-effects
	public void addPoint(double timeOffset, double amplitude) {
		if (locked)
			return;
		this.mainPoints = null;
		super.addPoint(timeOffset, amplitude);
	}
}
