/*
 * Evaluates the waveform's expression for each sample after writing time, frequency, e and the
 * phase offset into its variables. These variables live on the waveform's expression object, so
 * every call must set them all before evalDouble.
 */
package org.zennenor.upic.model;

final class FunctionalWaveformIterator extends WaveformIterator {
	private final FunctionalWaveform waveform;
	
	FunctionalWaveformIterator(final FunctionalWaveform waveform) {
		super();
		this.waveform = waveform;
	}
	
	public final void updatePhase(final double time) {
		super.updatePhase(time);
		// p is the phase at the origin; the running phase is already f*t.
		waveform.expression.phaseValue = this.phaseOffset;
	}
	
	public final double sample(final double frequency, final double time, final double e) {
		waveform.expression.timeValue = time;
		waveform.expression.frequencyValue = frequency;
		waveform.expression.otherValue = e;
		waveform.expression.phaseValue = this.phaseOffset;
		return waveform.expression.evalDouble();
	}
}
