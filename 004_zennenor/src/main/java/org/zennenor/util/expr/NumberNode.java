/*
 * Holds a fixed double: evaluateDouble returns it as it is and evaluate boxes it in a new Double,
 * while the context is ignored.
 */
package org.zennenor.util.expr;

/**
 * A number literal.
 */
public final class NumberNode implements ExpressionNode {
    private double value;

    public NumberNode(double value) {
        this.value = value;
    }

    public final Class getType() {
        return Double.class;
    }

    public final Object evaluate(ParsedExpression context) {
        return new Double(value);
    }

    public final double evaluateDouble(ParsedExpression context) {
        return value;
    }

    public final boolean visit(Visitor visitor) {
        visitor.enter();
        return true;
    }

    public final String toString() {
        // Uses Java's double form, so 3 prints as 3.0.
        return String.valueOf(value);
    }
}
