package org.zennenor.util.expr;

/**
 * Something that turns a named call with its arguments into an expression node.
 */
public interface FunctionBinder {
    public String getName();

    public ExpressionNode bind(ExpressionNode[] arguments);
}
