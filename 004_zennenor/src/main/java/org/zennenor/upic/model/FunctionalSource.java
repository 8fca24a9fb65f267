/*
 * Produces samples by writing the time, frequency and phase into the waveform's shared expression
 * fields and then evaluating it, so each result depends on values set just before evalDouble.
 */
package org.zennenor.upic.model;

/**
 * Waveform iterator which produces samples by evaluating the expression of
 * a {@link FunctionalWaveform}.
 */
final class FunctionalSource extends WaveformIterator {

	private final FunctionalWaveform waveform;

	FunctionalSource(FunctionalWaveform waveform) {
		this.waveform = waveform;
	}

	public final void setOffset(double offset) {
		super.setOffset(offset);
		// Reads this.offset after the superclass call, so the expression gets the value the
		// superclass stored.
		waveform.expression.otherValue = this.offset;
	}

	public final double computeSample(double time, double modifiedFrequency, double modulatorValue) {
		waveform.expression.time = time;
		waveform.expression.frequency = modifiedFrequency;
		waveform.expression.phase = modulatorValue;
		return waveform.expression.evalDouble();
	}

}
