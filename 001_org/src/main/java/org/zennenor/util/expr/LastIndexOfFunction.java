package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * The Last Index Of Function finds the position of the last occurrence
 * of the first argument in the second one.
 */
final class LastIndexOfFunction extends BinaryFunction {
	LastIndexOfFunction(String name) {
		super(name);
	}

	public final double applyAsDouble(Object[] args) {
		if (args != null && args.length == 2) {
			String str = Conversions.toText(args[1]);
			// Returns -1 when the first argument is absent, and an empty first argument gives the
			// text length.
			return str.lastIndexOf(Conversions.toText(args[0]));
		}
		else {
			ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
		}
		return 0.0d;
	}

	public final double apply(double arg1, double arg2) {
		// Numbers are compared by their String.valueOf text: 2.0 within 12.0 gives 1.
		return String.valueOf(arg2).lastIndexOf(String.valueOf(arg1));
	}
}
