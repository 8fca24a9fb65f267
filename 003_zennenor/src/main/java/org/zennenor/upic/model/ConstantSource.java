/*
 * Returns 1 minus |e|, a peak of 1 at e = 0 that falls linearly.
 */
package org.zennenor.upic.model;

final class ConstantSource extends WaveformIterator {
	public final void updatePhase(final double time) {}
	public final double sample(final double startTime, final double frequency, final double e) {
		return 1.0 - Math.abs(e);
	}
}
