/*
 * Produces a periodic noise waveform: one period is split into equal steps that hold random
 * values. Square mode holds each value flat, and triangle mode ramps from the previous step's
 * value to the current one. The values live in buf on the waveform, so all its iterators share
 * them. The setters drop buf, and the next iterator reset draws a new set.
 */
package org.zennenor.upic.model;

public class PeriodicNoise extends AbstractWaveform {
	static final int SQUARE = 0,
		TRIANGLE = 1;

	int mode = SQUARE;
	double spread = 32;
	double[] buf;

	public boolean equals(Object o) {
		if(!super.equals(o))
			return false;
		return mode == ((PeriodicNoise)o).mode &&
			spread == ((PeriodicNoise)o).spread;
	}

	public Waveform.Iterator iterator(Oscillator o) {
		// Any mode other than SQUARE gives the triangle iterator.
		if(mode==SQUARE)
			return new RandomValsIterator(o);
		return new RandomValsTriangleIterator(o);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int v) {
		mode = v;
		buf = null;
	}

	public double getSpread() {
		return spread;
	}

	public void setSpread(double v) {
		spread = v;
		buf = null;
	}

	class RandomValsIterator extends Waveform.Iterator {
		RandomValsIterator(Oscillator o){}

		public void reset() {
			super.reset();
			if(buf==null) {
				// The spread, truncated to an integer, gives the number of random steps per
				// period, with at least one step. Each step is uniform in [-1, 1).
				int k = Math.max(1, (int)spread);
				buf = new double[k];
				for(int i = 0; i < buf.length; i++)
					buf[i] = Math.random() * 2.0 - 1.0;
			}
		}

		public double value(double freq, double t, double fm) {
			double x = freq * t + curPhase + fm;
			// The fractional part of the phase, times the step count, selects the step. The check
			// below maps a rounding result equal to the length back to step 0.
			int k = (int)((x-Math.floor(x)) * buf.length);
			return buf[ k < buf.length ? k : 0 ];
		}
	}

	class RandomValsTriangleIterator extends RandomValsIterator {
		RandomValsTriangleIterator(Oscillator o){super(o);}


		public double value(double freq, double t, double fm) {
			double x = freq * t + curPhase + fm;
			x = (x-Math.floor(x)) * buf.length;
			int k = (int)x, n;
			// l is the position within the step, and step 0 blends with the last step. Example:
			// with 4 steps and a fraction of 0.3, x = 1.2, so the result is 0.2*buf[1] +
			// 0.8*buf[0].
			double l = x - Math.floor(x);
			if(k < buf.length)
				if(k>0)
					n = k-1;
				else
					n = buf.length-1;
			else {
				k = 0;
				n = buf.length-1;
			}

			return buf[k]*l + buf[n]*(1.0-l);
		}
	}
}
