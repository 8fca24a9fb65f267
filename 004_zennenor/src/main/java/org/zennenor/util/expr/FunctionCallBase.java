/*
 * Holds a function and its argument nodes; subclasses do the evaluation, while this base supplies
 * the type, the tree walk and the text form.
 */
package org.zennenor.util.expr;

/**
 * A call of a function with its argument nodes.
 */
public abstract class FunctionCallBase implements ExpressionNode {
    protected Function function;
    protected ExpressionNode[] arguments;

    public FunctionCallBase(Function function, ExpressionNode[] arguments) {
        this.function = function;
        initialize(arguments);
    }

    public boolean initialize(ExpressionNode[] arguments) {
        this.arguments = arguments;
        return true;
    }

    public Class getType() {
        return function.getType();
    }

    public boolean visit(Visitor visitor) {
        visitor.enter();
        // The walk stops at the first argument whose visit returns false.
        for (int i = 0; i < arguments.length; i++)
            if (!arguments[i].visit(visitor))
                return false;
        return true;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(function.getName()).append('(');
        // Arguments are joined by commas with no spaces, so max with 1 and 2 prints max(1.0,2.0).
        for (int i = 0; i < arguments.length; i++)
            buffer.append(i > 0 ? "," : "").append(arguments[i]);
        return buffer.append(')').toString();
    }
}
