package org.zennenor.util.expr;

/**
 * A function represents an operation with one operand in an expression.
 */
abstract class UnaryFunction extends DoubleFunction {
	/**
	 * Constructs a Function.
	 */
	UnaryFunction(String name) {
		super(name);
	}

	public final double applyAsDouble(Object[] opers) {
		// Exactly one Number is required. Any other count logs a warning and returns 0.0 rather
		// than throwing.
		if (opers != null && opers.length == 1) {
			return apply(((Number)opers[0]).doubleValue());
		}
		else {
			ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());
		}
		return 0.0d;
	}

	public final double applyNumeric(double[] args) {
		// The same count rule applies to arguments that are already numeric.
		if (args != null && args.length == 1) {
			return apply(args[0]);
		}
		else {
			ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());
		}
		return 0.0d;
	}

	/**
	 * Subclasses implement this method to apply the desired operation.
	 */
	public abstract double apply(double a);
}
