/*
 * Adapts a FunctionalWaveform to the Oscillator interface through the waveform's shared
 * expression: each sample writes frequency, time, extra and phase into its fields and then
 * evaluates it.
 */
package org.zennenor.upic.model;

final class FunctionalWaveformIterator extends Oscillator {
    private final FunctionalWaveform waveform;

    FunctionalWaveformIterator(FunctionalWaveform waveform) {
	this.waveform = waveform;
    }

    public final void setPhase(double phase) {
	super.setPhase(phase);
	waveform.expression.phaseValue = this.phase;
    }

    public final double sample(double x, double y, double z) {
	waveform.expression.freqValue = x;
	waveform.expression.timeValue = y;
	waveform.expression.extraValue = z;
	waveform.expression.phaseValue = this.phase;
	return waveform.expression.evalDouble();
    }
}
