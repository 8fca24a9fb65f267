package org.zennenor.util.expr;

/**
 * A parenthesised list of expressions: (a, b, ...) evaluates each in turn and gives the last.
 */
final class GroupNode implements Expression {
	private Expression[] items;

	GroupNode(Expression[] items) {
		this.items = items;
	}

	public final Object evaluate(ParsedExpression context) {
		Object r = "";
		for (int i = 0; i < items.length; i++)
			r = items[i].evaluate(context);
		return r;
	}

	public final double evaluateDouble(ParsedExpression context) {
		double r = 0.0d;
		for (int i = 0; i < items.length; i++)
			r = items[i].evaluateDouble(context);
		return r;
	}

	public final boolean accept(ExpressionVisitor visitor) {
		if (!visitor.visit())
			return false;
		for (int i = 0; i < items.length; i++)
			if (!items[i].accept(visitor))
				return false;
		return true;
	}
}
