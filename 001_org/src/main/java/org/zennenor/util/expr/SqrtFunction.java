package org.zennenor.util.expr;

/**
 * The Sqrt Function calculates the square root of a number.
 */
final class SqrtFunction extends UnaryFunction {
	SqrtFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.sqrt(a);
	}
}
