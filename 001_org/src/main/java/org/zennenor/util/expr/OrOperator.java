package org.zennenor.util.expr;

/**
 * This class represents the boolean OR operator.
 */
final class OrOperator extends Operator {
	OrOperator(String symbol, int precedence) {
		super(symbol, 14);
	}

	public final double apply(double a, double b) {
		// Any nonzero operand counts as true, including NaN; the result is always 1 or 0.
		if (a == 0.0d && b == 0.0d)
			return 0;
		else
			return 1;
	}
}
