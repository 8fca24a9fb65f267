package org.zennenor.upic.model;

public class PeriodicNoise extends AbstractWaveform {
	/** Noise mode; 0 uses a plain noise oscillator. */
	private int mode = 0;

	double spread = 32;

	double[] table;

	/** Equality comparison */
	public boolean equals(Object o) {
		if(! super.equals(o))
			return false;
		if (this.mode == ((PeriodicNoise) o).mode 
			&& this.spread == ((PeriodicNoise) o).spread)
			return true;
		return false;
	}

	/**
	 * Returns oscillator iterator capable of generating waveform values.
	 */
	public Oscillator iterator(SoundVoice v) {
		// Mode 0 ignores the table; any other mode reads it.
		if (mode == 0)
			return new NoiseOscillator(this);
		else {
			return new PeriodicNoiseOscillator(this, v);
		}
	}


	/**
	 * Returns the noise mode.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets noise mode.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// The table is cleared when the mode or spread changes.
		table = null;
	}

	public double getSpread() {
		return spread;
	}
	public void setSpread(double d) {
		this.spread = d;
		table = null;
	}
}
