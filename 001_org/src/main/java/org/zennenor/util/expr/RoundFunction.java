package org.zennenor.util.expr;

/**
 * The Round Function calculates the whole number closest to a number (halves go up).
 */
final class RoundFunction extends UnaryFunction {
	RoundFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.round(a);
	}
}
