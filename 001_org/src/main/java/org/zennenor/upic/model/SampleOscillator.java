/*
 * Reads a PCM sample table at a rate set by frequency, time, phase and phase modulation, measured
 * in frames from the first sample after reset. reset clears the start marker, so the next sample
 * call sets a new origin. The offset is then cut off, wrapped or reflected by the waveform's loop
 * mode and read with nearest, linear or quadratic interpolation.
 */
package org.zennenor.upic.model;

/**
 * Generates a sample from a PCM table stored in memory, using the waveform's
 * loop mode and interpolation mode.
 */
public final class SampleOscillator extends Oscillator {
	private final SampleWaveform waveform;
	private boolean started = false;
	/**
	 * Frame position of the first sample since reset; later offsets are measured from it.
	 */
	private double startPosition = 0;
	public SampleOscillator(SampleWaveform waveform) {
		this.waveform = waveform;
	}
	public final void reset() {
		super.reset();
		started = false;
	}
	public final double sample(double f, double t, double pm) {
		// Converts to frames: with sampleRate 44100, baseFrequency 441 and f 441, each unit of t
		// is 44100 frames, the recording's own speed.
		double actualTime = (f*t + phase + pm) * this.waveform.sampleRate / this.waveform.baseFrequency;
		double deltaTime = 0;
		if (!started) {
			started = true;
			startPosition = actualTime;
		} else {
			deltaTime = actualTime - startPosition;
		}
		if (deltaTime < 0) deltaTime = -deltaTime;
		// Loop mode 1 plays the table once, then returns silence.
		if (this.waveform.loopMode == 1 && deltaTime > this.waveform.samples.length-1) {
			return 0;
		}
		// Mode 3 always reads backwards; mode 2 reverses every odd pass, e.g. a length of 100 and
		// an offset of 150 is pass 1, so it is reversed.
		boolean mirror = this.waveform.loopMode == 3 || this.waveform.loopMode == 2 && ((long) (deltaTime / this.waveform.samples.length)) % 2 != 0;
		if (this.waveform.interpolation == 1) {
			int ix = (int) Math.round(deltaTime) % this.waveform.samples.length;
			if (mirror) {
				return this.waveform.samples[this.waveform.samples.length-1-ix];
			} else
				return this.waveform.samples[ix];
		} else if (this.waveform.interpolation == 0) {
			// linear interpolation
			int ix0 = (int) Math.floor(deltaTime) % this.waveform.samples.length;
			double gamma = deltaTime - Math.floor(deltaTime);
			int ix1;
			if (mirror) {
				ix0 = this.waveform.samples.length-1-ix0;
				ix1 = ix0 > 0 ? ix0-1 : this.waveform.samples.length-1;
			} else {
				ix1 = (ix0+1) % this.waveform.samples.length;
			} 
			return this.waveform.samples[ix0]*(1-gamma) + this.waveform.samples[ix1]*gamma;
		} else if (this.waveform.interpolation == 2) {
			// quadratic interpolation: 
			// we find a quadratic curve that intersects all three points.
			double rounded = Math.round(deltaTime);
			int ix0 = (int) rounded % this.waveform.samples.length;
			// gamma lies in [-0.5, 0.5]; the parabola passes through v2 at -1, v0 at 0 and v1 at
			// 1.
			double gamma = deltaTime - rounded;
			int ix1,ix2;
			if (mirror) {
				ix0 = this.waveform.samples.length-1-ix0;
				ix1 = ix0 > 0 ? ix0 - 1 : this.waveform.samples.length-1;
				ix2 = (ix0+1) % this.waveform.samples.length;
			} else {
				ix1 = (ix0+1) % this.waveform.samples.length;
				ix2 = ix0 > 0 ? ix0 - 1 : this.waveform.samples.length-1;
			}
			double v0 = this.waveform.samples[ix0], v1 = this.waveform.samples[ix1], v2 = this.waveform.samples[ix2];
			double result = (v1+v2-v0*2) / 2 * gamma * gamma + (v1-v2)/2 * gamma + v0;
			return result;
		} else {
			int ix0 = (int) Math.round(deltaTime) % this.waveform.samples.length;
			if (mirror)
				return this.waveform.samples[this.waveform.samples.length-1-ix0];
			else
				return this.waveform.samples[ix0];
			
		}
	}
}
