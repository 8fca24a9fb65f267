package org.zennenor.util.expr;

/**
 * This class represents the subtract operator.
 */
final class SubtractOperator extends Operator {
	SubtractOperator(String symbol, int precedence) {
		// Precedence is fixed at 6, looser than division's 5; the argument is unused.
		super(symbol, 6);
	}

	public final double apply(double left, double right) {
		return left - right;
	}
}
