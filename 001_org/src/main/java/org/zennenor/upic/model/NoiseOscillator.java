package org.zennenor.upic.model;

/**
 * The oscillator for a PeriodicNoise waveform.
 */
class NoiseOscillator extends Oscillator {
	private final PeriodicNoise waveform;
	NoiseOscillator(PeriodicNoise waveform) {
		this.waveform = waveform;
	}
	/** Fills the waveform's random table if it has none yet */
	public final void reset() {
		super.reset();
		// The table is built once per waveform and shared by all its oscillators; its length is
		// spread truncated.
		if (this.waveform.table == null) {
			this.waveform.table = new double[Math.max(1, (int) this.waveform.spread)];
			for (int i=0; i < this.waveform.table.length; ++i) {
				this.waveform.table[i] = Math.random() * 2 - 1;
			}
		}
	}
	public double sample(double f, double t, double pm) {
		double ph = (f*t + phase + pm);
		// Wraps the phase into [0,1).
		ph -= Math.floor(ph);
		int i = (int) (this.waveform.table.length *  ph);
		// Guards against rounding pushing the index up to the length.
		if (i >= this.waveform.table.length) i = 0;
		return this.waveform.table[i];
	}
}
