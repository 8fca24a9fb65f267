/*
 * Comparison that returns 1.0 when the left operand is strictly less than the right, else 0.0; a
 * NaN operand yields 0.0.
 */
package org.zennenor.util.expr;

final class LessThanOperator extends Operator {
	
	LessThanOperator(String name, int precedence) {
		super(name, 8);
	}
	
	public final double apply(double d, double d1) {
		return d < d1 ? 1.0D : 0.0D;
	}
}
