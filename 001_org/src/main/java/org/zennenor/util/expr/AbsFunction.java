package org.zennenor.util.expr;

/**
 * The Abs Function calculates the absolute value of a number.
 */
final class AbsFunction extends UnaryFunction {
	AbsFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.abs(a);
	}
}
