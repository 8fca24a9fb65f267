package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * The Matches Function tests if the second string (the text to look at)
 * matches the first string (the regular expression)
 * and returns 1 if it does, or 0 otherwise.
 */
final class MatchesFunction extends BinaryFunction {
	MatchesFunction(String name) {
		super(name);
	}

	public final double applyAsDouble(Object[] args) {
		if (args != null && args.length == 2) {
			String str = Conversions.toText(args[1]);
			// The whole text must match the pattern, not just part of it. An invalid pattern
			// throws PatternSyntaxException.
			return str.matches(Conversions.toText(args[0])) ? 1 : 0;
		}
		else {
			ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
		}
		return 0.0d;
	}

	public final double apply(double arg1, double arg2) {
		return String.valueOf(arg2).matches(String.valueOf(arg1)) ? 1.0d : 0.0d;
	}
}
