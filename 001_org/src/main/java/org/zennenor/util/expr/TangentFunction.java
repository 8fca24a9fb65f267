package org.zennenor.util.expr;

/**
 * The Tan Function calculates the tangent of an angle given in radians.
 */
final class TangentFunction extends UnaryFunction {
	TangentFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		// The input is in radians, and near odd multiples of pi/2 the result grows very large.
		return Math.tan(a);
	}
}
