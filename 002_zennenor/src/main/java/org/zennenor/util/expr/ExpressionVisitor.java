package org.zennenor.util.expr;

/**
 * Traverses the ParsedExpression structure.
 */
public interface ExpressionVisitor {
	/**
	 * @param node
	 *            The EvaluationNode to be visited.
	 * @return true if the visiting (depth-first traversal) should continue.
	 */
	public boolean visit(EvaluationNode node);
}
