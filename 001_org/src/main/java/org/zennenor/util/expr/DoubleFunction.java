package org.zennenor.util.expr;

/**
 * A function represents en operation in an expression.
 */
abstract class DoubleFunction extends Function {
	/**
	 * Constructs a Function.
	 */
	DoubleFunction(String name) {
		super(name);
	}

	public final Class getType() {
		return Double.class;
	}

	/**
	 * Boxes the result of applyAsDouble, so every subclass reports Double from both getType and
	 * apply.
	 */
	public final Object apply(Object[] args) {
		return new Double(applyAsDouble(args));
	}

	public abstract double applyAsDouble(Object[] args);
}
