package org.zennenor.util.expr;

/**
 * The Acos Function calculates the arc cosine of a number, in radians.
 */
final class AcosFunction extends UnaryFunction {
	AcosFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.acos(a);
	}
}
