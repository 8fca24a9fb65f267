package org.zennenor.upic.model;

final class FunctionalWaveformIterator extends WaveformIterator {
	private final FunctionalWaveform waveform;
	
	FunctionalWaveformIterator(final FunctionalWaveform waveform) {
		super();
		this.waveform = waveform;
	}
	
	public final void updatePhase(final double time) {
		super.updatePhase(time);
		// Copied into the expression so evalDouble sees the current phase.
		waveform.expression.phaseValue = this.phase;
	}
	
	/**
	 * Inputs are written into the waveform's expression just before evaluation.
	 */
	public final double sample(final double time, final double frequency, final double e) {
		waveform.expression.timeValue = time;
		waveform.expression.frequencyValue = frequency;
		waveform.expression.otherValue = e;
		return waveform.expression.evalDouble();
	}
}
