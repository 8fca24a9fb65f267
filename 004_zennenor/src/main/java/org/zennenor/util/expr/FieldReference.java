package org.zennenor.util.expr;

/**
 * Reads the variable slot index of the evaluating expression.
 */
public class FieldReference implements ExpressionNode {
    private int index;
    private Class type;

    public FieldReference(int index, Class type) {
        this.index = index;
        this.type = type;
    }

    /**
     * Variables have no fields: a field suffix is reported.
     */
    public void setField(ParsedExpression context, String fieldName) {
        ParsedExpression.warning(context, "field {1} does not exist in class {2}",
                new Object[] {fieldName, type.getName()});
    }

    public Class getType() {
        return type;
    }

    public Object evaluate(ParsedExpression context) {
        return context.getVariableValue(index);
    }

    public double evaluateDouble(ParsedExpression context) {
        return context.getVariableDouble(index);
    }

    public boolean visit(Visitor visitor) {
        visitor.enter();
        return true;
    }
}
