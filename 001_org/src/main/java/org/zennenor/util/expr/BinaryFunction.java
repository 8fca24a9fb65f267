package org.zennenor.util.expr;

/**
 * A function represents an operation with two operands in an expression.
 */
abstract class BinaryFunction extends DoubleFunction {
	/**
	 * Constructs a Function.
	 */
	BinaryFunction(String name) {
		super(name);
	}

	public double applyAsDouble(Object[] opers) {
		// Both operands must be Numbers. A wrong count logs a warning and yields 0.0 instead of
		// throwing.
		if (opers != null && opers.length == 2) {
			return apply(((Number)opers[0]).doubleValue(), ((Number)opers[1]).doubleValue());
		}
		else {
			ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
		}
		return 0.0d;
	}

	public final double applyNumeric(double[] args) {
		// The same count rule applies to arguments that are already numeric.
		if (args != null && args.length == 2) {
			return apply(args[0], args[1]);
		}
		else {
			ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
		}
		return 0.0d;
	}

	/**
	 * Subclasses implement this method to apply the desired operation.
	 */
	public abstract double apply(double a, double b);
}
