/*
 * Visitor whose each visit increments its waveform's shared factor field and always returns true.
 */
package org.zennenor.upic.model;

import org.zennenor.util.expr.ExpressionVisitor;

final class AdvancingCounter implements ExpressionVisitor {
	private final FunctionalWaveform waveform;
	AdvancingCounter(FunctionalWaveform waveform) {
		this.waveform = waveform;
	}

	public final boolean visit() {
		waveform.factor++;
		return true;
	}
}
