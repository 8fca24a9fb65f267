package org.zennenor.upic.model;

/**
 * Noise waveform generator
 */
public class Noise extends AbstractWaveform {
	/**
	 *	Noise generating mode; selects the oscillator returned by iterator().
	 */
	private int mode = 0;

	/** Equality comparison */
	public boolean equals(Object o) {
		if(! super.equals(o))
			return false;
		if (this.mode == ((Noise) o).mode)
			return true;
		return false;
	}

	/**
	 * Returns oscillator iterator capable of generating waveform values,
	 * or null for an unknown mode.
	 */
	public Oscillator iterator(SoundVoice v) {
		// Modes 0, 2 and 3 return one shared static oscillator. Modes 1, 4 and 5 return a new one
		// per call.
		switch (mode) {
			case 0:
				return randomWave;
			case 1:
				return new PinkNoiseOscillator();
			case 2:
				return constantWave;
			case 3:
				return silentWave;
			case 4:
				return new HeldNoiseGenerator();
			case 5:
				return new InterpolatedNoiseGenerator(v);
			default:
				return null;
		}
	}

	private static Oscillator randomWave = new RandomNoiseGenerator();
	private static Oscillator constantWave = new ConstantWaveform();
	private static Oscillator silentWave = new TriangleOscillator();

	/**
	 * Returns a random number between +-1.0.
	 */
	static final double randomValue() {
		// Uniform in the range from -1 inclusive to 1 exclusive.
		return Math.random() * 2 - 1.0;
	}

	/**
	 * Returns the RMS energy of this oscillator.
	 */
	public double getRMS() {
		switch (mode) {
			// Mode 5 reports half the RMS of the other modes.
			case 5:
				return 0.25;
			default:
				return 0.5;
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
	}
}
