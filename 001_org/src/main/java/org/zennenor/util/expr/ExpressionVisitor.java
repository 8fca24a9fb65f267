package org.zennenor.util.expr;

/**
 * Traverses the nodes of a ParsedExpression.
 */
public interface ExpressionVisitor {
	/**
	 * @return true if the visit should go on.
	 */
	boolean visit();
}
