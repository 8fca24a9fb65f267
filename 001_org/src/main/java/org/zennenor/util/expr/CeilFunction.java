package org.zennenor.util.expr;

/**
 * The Ceil Function calculates the smallest whole number not below a number.
 */
final class CeilFunction extends UnaryFunction {
	CeilFunction(String name) {
		super(name);
	}

	public final double apply(double a) {
		return Math.ceil(a);
	}
}
