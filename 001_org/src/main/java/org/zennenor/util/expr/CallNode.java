package org.zennenor.util.expr;

/**
 * The node of a call of a function or keyword with its argument expressions.
 */
public abstract class CallNode implements Expression {
	private NamedElement element;
	private Expression[] args;

	CallNode(NamedElement element, Expression[] args) {
		this.element = element;
		this.args = args;
	}

	public final Object evaluate(ParsedExpression context) {
		return element.evaluate(args, context);
	}

	public final double evaluateDouble(ParsedExpression context) {
		return element.evaluateDouble(args, context);
	}

	public final boolean accept(ExpressionVisitor visitor) {
		if (!visitor.visit())
			return false;
		for (int i = 0; i < args.length; i++)
			if (!args[i].accept(visitor))
				return false;
		return true;
	}
}
