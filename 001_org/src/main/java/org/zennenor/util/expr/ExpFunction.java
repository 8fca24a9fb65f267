package org.zennenor.util.expr;

/**
 * The Exp Function calculates e raised to the power of a number.
 */
final class ExpFunction extends UnaryFunction {
	ExpFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.exp(a);
	}
}
