package org.zennenor.util.expr;

/**
 * The Asin Function calculates the arc sine of a number, in radians.
 */
final class AsinFunction extends UnaryFunction {
	AsinFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.asin(a);
	}
}
