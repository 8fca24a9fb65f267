package org.zennenor.util.expr;

/**
 * The Rint Function calculates the whole number closest to a number (halves go to the even one).
 */
final class RintFunction extends UnaryFunction {
	RintFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.rint(a);
	}
}
