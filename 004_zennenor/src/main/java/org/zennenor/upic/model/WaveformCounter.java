package org.zennenor.upic.model;

import org.zennenor.util.expr.Visitor;

/** Visitor for counting weight of the functional expression that defines a FunctionalWaveform instance. */
final class WaveformCounter implements Visitor {
	/** The waveform with the expression to be counted. */
	private final FunctionalWaveform waveform;

	/** Constructs the visitor for the given FunctionalWaveform instance.
	 * @param waveform the waveform with the expression to be counted.
	 */
	WaveformCounter(final FunctionalWaveform waveform) {
		this.waveform = waveform;
	}

	/** Adds one to the waveform's computation count.
	 * Always returns true, so that iteration does not stop.
	 */
	public final boolean enter() {
		// Each visited tick adds one, so the count grows with the expression's weight; this
		// visitor never resets it.
		waveform.computationCount += 1;
		return true;
	}
}
