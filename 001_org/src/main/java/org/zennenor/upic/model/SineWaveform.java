/*
 * Unit sine oscillator whose phase in cycles is time*freq + phase + cycles.
 */
package org.zennenor.upic.model;

final class SineWaveform extends Oscillator {

	public final double sample(double time, double freq, double cycles) {
		return Math.sin((time * freq + phase + cycles) * 2 * Math.PI);
	}
}
