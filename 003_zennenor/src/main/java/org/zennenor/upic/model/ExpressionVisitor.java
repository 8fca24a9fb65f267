/*
 * Resolver that accepts every lookup and counts each one by incrementing the waveform's factor
 * field.
 */
package org.zennenor.upic.model;

import org.zennenor.util.expr.Resolver;

final class ExpressionVisitor implements Resolver {	
	private final FunctionalWaveform waveform;
	
	ExpressionVisitor(final FunctionalWaveform waveform) {
		this.waveform = waveform;
	}
	
	/**
	 * Counts the lookup and accepts it.
	 */
	public final boolean isKnown() {
		waveform.factor++;
		return true;
	}
}
