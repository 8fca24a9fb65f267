/*
 * Tree leaf that reads a variable by index from the evaluating ParsedExpression, optionally
 * selecting a public Java field of that value through reflection. parseTerm obtains it from
 * resolveVariable and calls setField for dotted names. Without a field, the node returns the
 * context's value or double directly.
 */
package org.zennenor.util.expr;

import java.lang.reflect.Field;

import org.zennenor.util.misc.Converter;

public final class VariableNode implements EvaluationNode {
    private int index = -1;
    private Class vtype;
    private String field = null;
    private Field javaField;

    /**
     * Creates a new variable node.
     *
     * @param index - the index of the variable
     */
    public VariableNode(int index) {
        this.index = index;
        this.vtype = Double.class;
    }

    /**
     * Creates a new variable node.
     *
     * @param index - the index of the variable
     * @param type - the type of the variable
     */
    public VariableNode(int index, Class type) {
        this.index = index;
        this.vtype = type;
    }

    /**
     * Class.getField finds public fields only, inherited ones included. A miss warns and leaves
     * javaField null, so evaluation returns the whole variable.
     */
    public void setField(ParsedExpression context, String field) {
        this.field = field;
        try {
            javaField = vtype.getField(field);
        } catch (Exception x) {
            ParsedExpression.warning(context, "field {1} does not exist in class {2}",
                new Object[] { field, vtype.getName() });
            javaField = null;
        }
    }

    public Class getType() {
        return vtype;
    }

    public Object eval(ParsedExpression context) {
        Object ret = context.getVariableValue(index);

        // An inaccessible field also falls back to the whole variable value.
        if (javaField != null) {
            try {
                ret = javaField.get(ret);
            } catch (IllegalAccessException e) {}
        }
        return ret;
    }

    public double evalDouble(ParsedExpression context) {
        if (javaField != null) {
            try {
                return Converter.toDouble(javaField.get(context
                    .getVariableValue(index)));
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
                ParsedExpression.warning(context, "illegal argument exception: {1}/{2}",
                    new Object[] { context.getVariableValue(index), field });
            }
        }
        return context.getVariableDouble(index);
    }

    /**
     * Never constant; whether it is locally constant is left to the context.
     */
    public boolean isConstant(ParsedExpression context) {
        return false;
    }

    public boolean isLocalConstant(ParsedExpression context) {
        return context.isLocalConstantVariable(index);
    }

    public boolean visit(ExpressionVisitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Prints, for example, v[3].x for index 3 with field x.
     */
    public String toString() {
        return "v[" + index + "]" + (field == null ? "" : "." + field);
    }
}
