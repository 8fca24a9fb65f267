package org.zennenor.util.expr;

/**
 * Operator expression, i.e. node in expression tree with arguments.
 *
 * @see         ParsedExpression
 */
public final class OperatorExpression implements ExpressionNode {

    public OperatorExpression(Operator operator) {
        this.operator = operator;
    }

    public final void setLeft(ExpressionNode node) {
        left = node;
    }

    /**
     * Appends at the rightmost free slot, descending through chained operators; in "2*-3" the 3
     * lands inside the minus. If a non-operator already fills the right side, the node is dropped
     * after a warning.
     */
    public final void addRight(ExpressionNode node) {
        if (right == null) {
            right = node;
        } else if (right instanceof OperatorExpression) {
            ((OperatorExpression)right).addRight(node);
        } else {
            ParsedExpression.warning(null, "parse error at {1}", this.toString());
        }
    }
    
    /**
     * Checks if this expression is a unary minus sign.
     * This is the only allowed expression with operator and a null left operand.
     */
    public final boolean isUnaryMinus() {
    
        // This is a reference comparison: true only when getSymbol returns the same String
        // instance as the "-" literal.
        if (operator.getSymbol() == "-") {
            return true;
        }
        return false;
    }
    
    /**
     * Sets up this expression as a unary minus sign by setting its
     * left operand to zero.
     */
    public final void setLeftZero() {
        left = ZERO;
    }
    
    public final int getPrecedence() {

        // A binary minus keeps its operator's precedence; only one set up by setLeftZero reports
        // 1.
        if (isUnaryMinus() && left == ZERO) {
            return 1;       // set unary minus with very high precedence
        }
        return operator.getPrecedence();
    }
    
    public final Class getType() {

        return Double.class;
    }

    public final Object evaluate(ParsedExpression context) {

        return new Double(evaluateDouble(context));
    }
    public final double evaluateDouble(ParsedExpression context) {

        double vLeft, vRight;

        // A missing operand counts as 0.0.
        vLeft = (left == null ? 0.0 : left.evaluateDouble(context));
        vRight = (right == null ? 0.0 : right.evaluateDouble(context));
        return operator.apply(vLeft, vRight);
    }
    public final boolean visit(Visitor visitor) {

        visitor.enter();
        // The right subtree is visited before the left, and a false from either stops the walk.
        if (right != null && !right.visit(visitor)) {
            return false;
        }
        if (left != null && !left.visit(visitor)) {
            return false;
        }
        return true;
    }
    
    public final String toString() {

        StringBuffer buffer = new StringBuffer();

        buffer.append(operator.getSymbol());
        buffer.append("(");
        buffer.append(left == null ? "null" : left.toString());
        buffer.append(", ");
        buffer.append(right == null ? "null" : right.toString());
        buffer.append(")");
        return buffer.toString();
    }

    private Operator        operator;
    private ExpressionNode	left = null, right = null;
    
    private static NumberNode ZERO = new NumberNode(0.0);
}
