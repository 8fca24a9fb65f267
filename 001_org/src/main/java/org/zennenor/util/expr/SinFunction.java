package org.zennenor.util.expr;

/**
 * The Sin Function calculates the sine of an angle given in radians.
 */
final class SinFunction extends UnaryFunction {
	SinFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.sin(a);
	}
}
