package org.zennenor.util.expr;

/**
 * This class represents the power operator.
 * It raises a number to a power.
 */
final class PowerOperator extends Operator {
	/**
	 * Precedence is always 3; the precedence parameter is not used.
	 */
	PowerOperator(String symbol, int precedence) {
		super(symbol, 3);
	}

	public final double apply(double left, double right) {
		return Math.pow(left, right);
	}
}
