/*
 * Computes a phase from time, frequency, offset and modulator, wraps it into [0, 1) and rescales
 * the function's value.
 */
package org.zennenor.upic.model;

/**
 * Produces samples from a {@link WaveformFunction}.
 */
final class WaveformSource extends WaveformIterator {

	private final WaveformFunction function;

	WaveformSource(WaveformFunction function) {
		this.function = function;
	}

	public final double computeSample(double time, double frequency, double modulator) {
		double angle = time * frequency+ offset + modulator;
		// Example: angle 2.25 wraps to 0.25.
		return 2d * function.val(angle - Math.floor(angle)) - 1d;
	}

}
