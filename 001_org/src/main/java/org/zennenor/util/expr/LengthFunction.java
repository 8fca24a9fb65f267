/*
 * Yields the character count of its single argument's text form as a Double. A null array or any
 * other argument count raises a warning and gives 0.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * The Length Function calculates the length of a string.
 */
final class LengthFunction extends Function {
	LengthFunction(String name) {
		super(name);
	}

	public final Class getType() {
		return Double.class;
	}

	/**
	 * Boxes the primitive result of applyAsDouble, which matches the Double type reported by
	 * getType.
	 */
	public final Object apply(Object[] args) {
		return new Double(applyAsDouble(args));
	}

	public final double applyAsDouble(Object[] args) {
		if (args != null && args.length == 1) {
			return Conversions.toText(args[0]).length();
		}
		else {
			ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());
		}

		return 0.0d;
	}
}
