/*
 * Wraps a fixed value as an expression node: evaluate returns the value unchanged, while
 * evaluateDouble turns it into a number on the first call and caches that number for later calls.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * This class represents a constant value in an expression.
 */
public final class ConstantValue implements Expression {
	private Object value;
	private double cachedValue;
	private boolean cached = false;

	/**
	 * Constructs a ConstantValue.
	 */
	public ConstantValue(Object value) {
		this.value = value;
	}

	public final Class getValueType() {
		return value.getClass();
	}

	public final Object evaluate(ParsedExpression expr) {
		return value;
	}

	public final boolean accept(ExpressionVisitor visitor) {
		return visitor.visit();
	}

	public final double evaluateDouble(ParsedExpression expr) {
		if (!cached) {
			if (value == null || value.equals(""))
				cachedValue = 0.0d;
			else {
				try {
					cachedValue = Double.parseDouble(value.toString());
				}
				catch (NumberFormatException nfe) {
					ParsedExpression.warning(expr, "a number was expected instead of \"{1}\"", value);
					cachedValue = Conversions.toDouble(value);
				}
			}
			cached = true;
		}
		return cachedValue;
	}

	public final String toString() {
		return Conversions.toText(value);
	}
}
