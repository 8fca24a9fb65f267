package org.zennenor.util.expr;

/**
 * This class represents the module (remaining of division) operator.
 */
final class ModuloOperator extends Operator {
	ModuloOperator(String symbol, int precedence) {
		super(symbol, 5);
	}

	public final double apply(double left, double right) {
		 // Operands are truncated to int first, so 7.9 % 3.2 gives 1; a divisor below 1 in
		 // magnitude throws ArithmeticException.
		 return (int)left % (int)right;
	}
}
