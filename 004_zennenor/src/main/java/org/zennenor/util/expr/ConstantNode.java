package org.zennenor.util.expr;

/**
 * A string constant: a quoted string or a word that names nothing. As a number it reads its
 * text, or 0 when the text is not a number.
 */
public final class ConstantNode implements ExpressionNode {
    private String value;

    public ConstantNode(String value) {
        this.value = value;
    }

    public final Class getType() {
        return String.class;
    }

    public final Object evaluate(ParsedExpression context) {
        return value;
    }

    public final double evaluateDouble(ParsedExpression context) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public final boolean visit(Visitor visitor) {
        visitor.enter();
        return true;
    }

    public final String toString() {
        return ParsedExpression.quoteTerm(value);
    }
}
