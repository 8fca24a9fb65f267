package org.zennenor.util.expr;

/**
 * Clamps a number to the given range.
 * The arguments are <code>(x, min, max)</code>.
 * The result is as follows:
 * <code>x &lt; min</code> : result = <code>min</code><br>
 * <code>x &gt; max</code> : result = <code>max</code><br>
 * <code>min &lt;= x &lt;= max</code> : result = <code>x</code>
 */
final class ClampFunction extends DoubleFunction {
	ClampFunction(String name) {
		super(name);
	}

	public final double applyAsDouble(Object[] args) {
		// Every argument is cast to Number, so any other type throws ClassCastException.
		if (args != null && args.length == 3) {
			return applyNumeric(new double[] {
				((Number)args[0]).doubleValue(),
				((Number)args[1]).doubleValue(),
				((Number)args[2]).doubleValue()
			});
		}
		else {
			ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
		}
		return 0.0d;
	}

	/**
	 * The lower bound is tested first, so when min exceeds max the result is min: (5, 10, 2) gives
	 * 10.
	 */
	public final double applyNumeric(double[] args) {
		if (args != null && args.length == 3) {
			if (args[0] < args[1])
				return args[1];
			if (args[0] > args[2])
				return args[2];
			return args[0];
		}
		else {
			ParsedExpression.warning(null, "function {1} expects three and only two arguments.", getName());
		}
		return 0.0d;
	}
}
