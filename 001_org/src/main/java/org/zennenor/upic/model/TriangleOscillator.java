package org.zennenor.upic.model;

/**
 * Oscillator whose output depends only on the phase modulation: 1 - |pm|.
 */
final class TriangleOscillator extends Oscillator {
	/** The phase is ignored */
	public final void setPhase(double phase) {
	}
	/**
	 * Only pm matters: pm 0 gives the peak 1, and pm 0.25 gives 0.75.
	 */
	public final double sample(double f, double t, double pm) {
		double p = 1.0 - Math.abs(pm);
		return p;
	}
}
