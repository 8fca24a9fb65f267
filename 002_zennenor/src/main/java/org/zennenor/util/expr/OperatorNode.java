/*
 * Binary operator node of the tree that ParsedExpression builds. The parser sets the left operand
 * when the operator arrives and the right one later, and evaluation applies the BinaryOperator to
 * both sides as doubles. A leading minus, or a minus after another operator, becomes unary by
 * taking a shared zero node as its left side, which also drops its priority() to 1.
 */
package org.zennenor.util.expr;

public class OperatorNode implements EvaluationNode {
    private BinaryOperator operator;
    private EvaluationNode left = null;
    private EvaluationNode right = null;
    /**
     * Shared zero operand; isUnarySet tests identity with this exact instance, so a unary minus
     * evaluates as 0 - right.
     */
    static NumberNode leftNode = new NumberNode(0.0);

    public OperatorNode(BinaryOperator operator) {
        this.operator = operator;
    }

    public void setLeft(EvaluationNode node) {
        this.left = node;
    }

    /**
     * When the right side is already an operator, the node is handed down to it. For a * -b the
     * parser first stores the unary minus as the right side of *, and the later b lands in the
     * minus.
     */
    public void setRight(EvaluationNode node) {
        if (this.right == null) {
            this.right = node;
        } else if (this.right instanceof OperatorNode) {
            ((OperatorNode) this.right).setRight(node);
        } else
            ParsedExpression.warning(null, "parse error at {1}", this.toString());
    }

    public boolean isUnary() {
        return operator.getName() == "-";
    }

    public boolean isUnarySet() {
        return isUnary() && this.left == leftNode;
    }

    public void setUnaryLeft() {
        this.left = leftNode;
    }

    public boolean isFilled() {
        return this.left != null && this.right != null;
    }

    public int priority() {
        return isUnarySet() ? 1 : operator.getPriority();
    }

    public Class getType() {
        return Double.class;
    }

    public Object eval(ParsedExpression context) {
        return evalDouble(context);
    }

    public double evalDouble(ParsedExpression context) {
        // A missing side counts as 0.
        double left = this.left == null ? 0 : this.left.evalDouble(context);
        double right = this.right == null ? 0 : this.right.evalDouble(context);
        return operator.eval(left, right);
    }

    public boolean isConstant(ParsedExpression context) {
        return this.left.isConstant(context)
                && (this.right == null || this.right.isConstant(context));
    }

    public boolean isLocalConstant(ParsedExpression context) {
        return this.left.isLocalConstant(context)
                && (this.right == null || this.right.isLocalConstant(context));
    }

    /**
     * Pre-order walk that takes the right subtree before the left; a false from any visit ends the
     * walk and is returned.
     */
    public boolean visit(ExpressionVisitor visitor) {
        if (!visitor.visit(this))
            return false;
        if (right != null && !right.visit(visitor))
            return false;
        if (left != null && !left.visit(visitor))
            return false;
        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(operator.getName());
        sb.append("(");
        sb.append(left == null ? "null" : left.toString());
        sb.append(", ");
        sb.append(right == null ? "null" : right.toString());
        sb.append(")");
        return sb.toString();
    }
}
