package org.zennenor.upic.model;

/**
 * Generates a sample from a PCM table stored in memory, using the waveform's
 * loop mode and interpolation mode.
 */
public final class SampleOscillator extends Oscillator {
	private final SampleWaveform t;
	private boolean started = false;
	private double startPosition = 0;
	public SampleOscillator(SampleWaveform t) {
		this.t = t;
	}
	public final void reset() {
		super.reset();
		started = false;
	}
	public final double sample(double f, double t, double pm) {
		// Cycles elapsed times table samples per cycle (sampleRate/baseFrequency) gives a position
		// in the table.
		double actualTime = (f*t + phase + pm) * this.t.sampleRate / this.t.baseFrequency;
		double deltaTime = 0;
		// The first call after reset fixes the origin, so playback starts at table index 0
		// whatever the phase.
		if (!started) {
			started = true;
			startPosition = actualTime;
		} else {
			deltaTime = actualTime - startPosition;
		}
		// Negative offsets are mirrored so indices stay non-negative.
		if (deltaTime < 0) deltaTime = -deltaTime;
		// Loop mode 1 plays the table once, then stays silent.
		if (this.t.loopMode == 1 && deltaTime > this.t.samples.length-1) {
			return 0;
		}
		// Loop mode 3 always reads the table backwards.
		boolean mirror = this.t.loopMode == 3 || this.t.loopMode == 2 && ((long) (deltaTime / this.t.samples.length)) % 2 != 0;
		if (this.t.interpolation == 1) {
			// Rounds to the nearest sample; the modulo wraps past the table end.
			int ix = (int) Math.round(deltaTime) % this.t.samples.length;
			if (mirror) {
				return this.t.samples[this.t.samples.length-1-ix];
			} else
				return this.t.samples[ix];
		} else if (this.t.interpolation == 0) {
			// linear interpolation
			int ix0 = (int) Math.floor(deltaTime) % this.t.samples.length;
			// gamma is the fraction toward ix1; e.g. 10.25 mixes 75% of sample 10 with 25% of
			// sample 11.
			double gamma = deltaTime - Math.floor(deltaTime);
			int ix1;
			if (mirror) {
				ix0 = this.t.samples.length-1-ix0;
				// Reading backwards steps down, wrapping from 0 to the last sample.
				ix1 = ix0 > 0 ? ix0-1 : this.t.samples.length-1;
			} else {
				ix1 = (ix0+1) % this.t.samples.length;
			} 
			return this.t.samples[ix0]*(1-gamma) + this.t.samples[ix1]*gamma;
		} else if (this.t.interpolation == 2) {
			// quadratic interpolation: 
			// we find a quadratic curve that intersects all three points.
			double rounded = Math.round(deltaTime);
			int ix0 = (int) rounded % this.t.samples.length;
			double gamma = deltaTime - rounded;
			int ix1,ix2;
			if (mirror) {
				ix0 = this.t.samples.length-1-ix0;
				ix1 = ix0 > 0 ? ix0 - 1 : this.t.samples.length-1;
				ix2 = (ix0+1) % this.t.samples.length;
			} else {
				ix1 = (ix0+1) % this.t.samples.length;
				ix2 = ix0 > 0 ? ix0 - 1 : this.t.samples.length-1;
			}
			double v0 = this.t.samples[ix0], v1 = this.t.samples[ix1], v2 = this.t.samples[ix2];
			double result = (v1+v2-v0*2) / 2 * gamma * gamma + (v1-v2)/2 * gamma + v0;
			return result;
		} else {
			int ix0 = (int) Math.round(deltaTime) % this.t.samples.length;
			if (mirror)
				return this.t.samples[this.t.samples.length-1-ix0];
			else
				return this.t.samples[ix0];
			
		}
	}
}
