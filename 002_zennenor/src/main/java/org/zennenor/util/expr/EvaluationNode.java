package org.zennenor.util.expr;

/**
 * A node of a parsed expression; evalDouble gives the numeric value, and visit walks depth-first
 * until the visitor returns false.
 */
public interface EvaluationNode {
	public Class getType();

	public Object eval(ParsedExpression parser);

	public double evalDouble(ParsedExpression parser);

	/**
	 * @param parser
	 *            The evaluator instance being used for parsing.
	 * @return true if the value of this node doesn't depend on the current
	 *         context.
	 */
	public boolean isConstant(ParsedExpression parser);

	/**
	 * @param parser
	 *            The evaluator instance being used for parsing.
	 * @return true if the value of this node doesn't depend on the current
	 *         context.
	 */
	public boolean isLocalConstant(ParsedExpression parser);

	public boolean visit(ExpressionVisitor ev);
}
