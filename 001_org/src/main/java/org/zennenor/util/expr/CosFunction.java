package org.zennenor.util.expr;

/**
 * The Cos Function calculates the cosine of an angle given in radians.
 */
final class CosFunction extends UnaryFunction {
	CosFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.cos(a);
	}
}
