package org.zennenor.util.expr;

/**
 * The Hypot Function calculates the length of the hypotenuse of a right triangle with sides a and b.
 */
final class HypotFunction extends BinaryFunction {
	HypotFunction(String name) {
		super(name);
	}

	public final double apply(double a, double b) {
		return Math.sqrt(a * a + b * b);
	}
}
