package org.zennenor.upic.app.view;

import org.zennenor.util.expr.ParsedExpression;

class PitchScaleExpression extends ParsedExpression {
	/**
	 * Expressions use Double as their value class.
	 */
	PitchScaleExpression(PitchScale ps, String def) {
		super(def, Double.class);
	}
}
