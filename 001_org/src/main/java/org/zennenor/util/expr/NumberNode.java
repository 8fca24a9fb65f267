/*
 * Holds a parsed numeric constant: evaluate boxes it as a new Double on each call, evaluateDouble
 * returns it directly, and a visit sees a leaf with no children.
 */
package org.zennenor.util.expr;

/**
 * A number written in an expression.
 */
final class NumberNode implements Expression {
	private double value;

	NumberNode(double value) {
		this.value = value;
	}

	public final Object evaluate(ParsedExpression context) {
		return new Double(value);
	}

	public final double evaluateDouble(ParsedExpression context) {
		return value;
	}

	public final boolean accept(ExpressionVisitor visitor) {
		return visitor.visit();
	}

	public final String toString() {
		return String.valueOf(value);
	}
}
