package org.zennenor.util.expr;

/**
 * The Atan2 Function calculates the angle in radians of the point (b, a): atan2(y, x).
 */
final class Atan2Function extends BinaryFunction {
	Atan2Function(String name) {
		super(name);
	}

	public final double apply(double a, double b) {
		return Math.atan2(a, b);
	}
}
