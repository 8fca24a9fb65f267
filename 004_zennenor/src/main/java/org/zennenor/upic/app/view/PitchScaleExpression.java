package org.zennenor.upic.app.view;

import org.zennenor.util.expr.ParsedExpression;

class PitchScaleExpression extends ParsedExpression {
	/**
	 * Expressions use Double as their value class, which is loaded once and cached in
	 * PitchScale.expressionClass.
	 */
	PitchScaleExpression(PitchScale ps, String def) {
		super(def, PitchScale.expressionClass != null ? PitchScale.expressionClass :
			(PitchScale.expressionClass=PitchScale.loadClass("java.lang.Double")));
	}
}
