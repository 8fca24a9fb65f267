/*
 * Picks one of two subtrees each time the node is evaluated, by testing the condition node, then
 * evaluates only the chosen branch, either as an object or as a double.
 */
package org.zennenor.util.expr;

/**
 * condition ? trueBranch : falseBranch. A condition is true when its value is not 0.
 */
public final class ConditionalNode implements ExpressionNode {
    private ExpressionNode condition, trueBranch, falseBranch;

    public ConditionalNode(ExpressionNode trueBranch, ExpressionNode falseBranch) {
        this.trueBranch = trueBranch;
        this.falseBranch = falseBranch;
    }

    public final void setCondition(ExpressionNode condition) {
        this.condition = condition;
    }

    /**
     * A missing condition counts as false and picks the false branch; NaN is not 0.0, so it picks
     * the true branch.
     */
    private ExpressionNode branch(ParsedExpression context) {
        return condition != null && condition.evaluateDouble(context) != 0.0 ? trueBranch : falseBranch;
    }

    /**
     * The type comes from the true branch only, whatever the false branch yields.
     */
    public final Class getType() {
        return trueBranch.getType();
    }

    public final Object evaluate(ParsedExpression context) {
        return branch(context).evaluate(context);
    }

    public final double evaluateDouble(ParsedExpression context) {
        return branch(context).evaluateDouble(context);
    }

    public final boolean visit(Visitor visitor) {
        visitor.enter();
        return (condition == null || condition.visit(visitor)) && trueBranch.visit(visitor)
                && falseBranch.visit(visitor);
    }
}
