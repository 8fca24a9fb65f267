package org.zennenor.util.expr;

/**
 * The node of an operator with its left and right operands. A unary operator has 0 as its left
 * operand and binds tighter than any binary one.
 */
final class OperatorNode implements Expression {
	private Operator operator;
	private Expression left, right;
	private boolean unary = false;

	OperatorNode(Operator operator) {
		this.operator = operator;
	}

	final void setLeftOperand(Expression left) {
		this.left = left;
	}

	/**
	 * Sets the right operand, or passes it down to an operator already standing there.
	 */
	final void setRightOperand(Expression expr) {
		if (right == null)
			right = expr;
		else if (right instanceof OperatorNode)
			((OperatorNode)right).setRightOperand(expr);
		else
			ParsedExpression.warning(null, "an operator was expected instead of {1}", expr);
	}

	final int getPrecedence() {
		return unary ? 1 : operator.getPrecedence();
	}

	final boolean canBeUnary() {
		return operator.getSymbol().equals("-") || operator.getSymbol().equals("+");
	}

	final void makeUnary() {
		unary = true;
		left = new NumberNode(0.0d);
	}

	public final Object evaluate(ParsedExpression context) {
		return new Double(evaluateDouble(context));
	}

	public final double evaluateDouble(ParsedExpression context) {
		return operator.apply(left == null ? 0.0d : left.evaluateDouble(context), right == null ? 0.0d : right.evaluateDouble(context));
	}

	public final boolean accept(ExpressionVisitor visitor) {
		return visitor.visit() && (left == null || left.accept(visitor)) && (right == null || right.accept(visitor));
	}

	public final String toString() {
		return operator.getSymbol() + "(" + left + ", " + right + ")";
	}
}
