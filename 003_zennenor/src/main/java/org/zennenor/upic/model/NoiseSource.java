/*
 * Ignores its arguments and returns the next value from the static Noise generator.
 */
package org.zennenor.upic.model;

final class NoiseSource extends WaveformIterator {
	public final void updatePhase(final double time) {}
	public final double sample(final double startTime, final double frequency, final double e) {
		return Noise.nextSample();
	}
}
