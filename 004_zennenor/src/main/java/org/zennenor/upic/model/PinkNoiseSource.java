/*
 * Turns uniform white noise into pink noise by passing each sample through seven filter terms
 * whose state persists between calls, so each instance carries its own noise stream.
 */
package org.zennenor.upic.model;

/**
 * Produces pink noise samples by filtering white noise.
 */
final class PinkNoiseSource extends WaveformIterator {

	// filter state for the pink noise generation
	private double[] filterState = new double[7];

	PinkNoiseSource(PinkNoise source) { }

	public final void setOffset(double offset) {}

	public final double computeSample(double time, double frequency, double phase) {
		double white = (Math.random() * 2d) - 1d;
		filterState[0] = 0.99886 * filterState[0] + white * 0.0555179;
		filterState[1] = 0.99332 * filterState[1] + white * 0.0750759;
		filterState[2] = 0.96900 * filterState[2] + white * 0.1538520;
		filterState[3] = 0.86650 * filterState[3] + white * 0.3104856;
		filterState[4] = 0.55000 * filterState[4] + white * 0.5329522;
		filterState[5] = -0.7616 * filterState[5] - white * 0.0168980;
		double pink = white * 0.5362;
		for (int i = 0; i < 7; i++) pink += filterState[i];
		// Set after the sum, so this term adds to the next sample rather than the current one.
		filterState[6] = white * 0.115926;
		return pink / 6.0;
	}

}
