package org.zennenor.util.expr;

/**
 * A node of a parsed expression tree.
 */
public interface ExpressionNode {
    public Class getType();

    public Object evaluate(ParsedExpression context);

    public double evaluateDouble(ParsedExpression context);

    /**
     * Returns false to stop the walk.
     */
    public boolean visit(Visitor visitor);
}
