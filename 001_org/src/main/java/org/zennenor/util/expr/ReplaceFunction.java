package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * The Replace Function replaces the first match of the regular expression
 * given as second argument in the text given as first argument
 * with the third argument.
 */
final class ReplaceFunction extends Function {
	ReplaceFunction(String name) {
		super(name);
	}

	public final Class getType() {
		// The type is String even when the count check fails, since that path returns an empty
		// string.
		return String.class;
	}

	public final Object apply(Object[] args) {
		if (args != null && args.length == 3) {
			String str = Conversions.toText(args[0]);
			// Only the first match is replaced. In the replacement text, '$' and '\\' follow
			// Matcher's special rules.
			return str.replaceFirst(
				Conversions.toText(args[1]),
				Conversions.toText(args[2]));
		}
		else {
			ParsedExpression.warning(null, "function {1} expects three and only three arguments.", getName());
		}
		return "";
	}
}
