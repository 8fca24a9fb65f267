/*
 * Produces uniform white noise in [-1, 1); time, frequency, modulator and offset are ignored.
 */
package org.zennenor.upic.model;

/**
 * Produces white noise samples.
 */
final class NoiseSource extends WaveformIterator {

	NoiseSource(Noise source) { }

	public final void setOffset(double offset) { }

	public final double computeSample(double time, double frequency, double modulator) {
		return (Math.random() * 2d) - 1d;
	}

}
