/*
 * Oscillator that ignores time and frequency and returns the cycles argument.
 */
package org.zennenor.upic.model;

final class ConstantWaveform extends Oscillator {
	public final double sample (double time, double freq, double cycles) {
		return cycles;
	}
	
	public final void setPhase(double p) {}
}
