package org.zennenor.util.expr;

/**
 * This class represents the division operator.
 */
final class DivideOperator extends Operator {
	DivideOperator(String symbol, int precedence) {
		super(symbol, 5);
	}

	/**
	 * This is double division, so a zero divisor gives Infinity or NaN, not an exception.
	 */
	public final double apply(double left, double right) {
		return left / right;
	}
}
