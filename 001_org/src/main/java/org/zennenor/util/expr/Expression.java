package org.zennenor.util.expr;

/**
 * A node of a parsed expression tree.
 */
public interface Expression {
	Object evaluate(ParsedExpression context);

	double evaluateDouble(ParsedExpression context);

	/**
	 * Lets the visitor visit this node and its children; returns false to stop.
	 */
	boolean accept(ExpressionVisitor visitor);
}
