/*
 * Base for per-waveform sample generators. Subclasses implement computeSample and may override
 * setOffset and reset.
 */
package org.zennenor.upic.model;

public abstract class WaveformIterator {

	protected double offset = 0;

	/**
	 * A simple sound holding value 1.0 at times 0 and 1.
	 */
	private static SimpleSound unitSound;

	static {
		unitSound = new SimpleSound();
		unitSound.addPoint(0.0, 1.0d);
		unitSound.addPoint(1.0, 1.0d);
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public void reset() {
		;
	}

	public abstract double computeSample(double weight, double time,
			double offset);

	/**
	 * Root mean square of 128 samples taken with weight 1.0 at times 0 to 127/128, after reset.
	 */
	static double computeRms(Waveform waveform) {
		final int frameCount = 128;
		double peakRms = 0.0;

		// A null argument asks for the waveform's plain iterator.
		WaveformIterator iterator = waveform.iterator(null);

		iterator.reset();

		for (int f = 0; f < frameCount; f++) {
			double amp = iterator.computeSample(1.0, f / (double) frameCount,
					0);
			peakRms += amp * amp;
		}

		peakRms = Math.sqrt(peakRms / frameCount);

		return peakRms;
	}

}
