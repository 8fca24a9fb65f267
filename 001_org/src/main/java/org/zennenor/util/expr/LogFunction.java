package org.zennenor.util.expr;

/**
 * The Log Function calculates the natural logarithm of a number.
 */
final class LogFunction extends UnaryFunction {
	LogFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.log(a);
	}
}
