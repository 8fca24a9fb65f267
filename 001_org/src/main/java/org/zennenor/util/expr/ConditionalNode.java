/*
 * Evaluates a parsed condition ? then : else by testing the condition as a number, where any
 * non-zero value counts as true, and running only the chosen branch; the branches come with the
 * constructor.
 */
package org.zennenor.util.expr;

/**
 * The node of condition ? then : else. Only the chosen branch is evaluated.
 */
final class ConditionalNode implements Expression {
	private Expression condition, thenExpr, elseExpr;

	ConditionalNode(Expression thenExpr, Expression elseExpr) {
		this.thenExpr = thenExpr;
		this.elseExpr = elseExpr;
	}

	/**
	 * Must be called before any evaluate or accept, since both read the condition without a null
	 * check.
	 */
	final void setCondition(Expression condition) {
		this.condition = condition;
	}

	public final Object evaluate(ParsedExpression context) {
		return condition.evaluateDouble(context) != 0.0d ? thenExpr.evaluate(context) : elseExpr.evaluate(context);
	}

	public final double evaluateDouble(ParsedExpression context) {
		return condition.evaluateDouble(context) != 0.0d ? thenExpr.evaluateDouble(context) : elseExpr.evaluateDouble(context);
	}

	public final boolean accept(ExpressionVisitor visitor) {
		return visitor.visit() && condition.accept(visitor) && thenExpr.accept(visitor) && elseExpr.accept(visitor);
	}
}
