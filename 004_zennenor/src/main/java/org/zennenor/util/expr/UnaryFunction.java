/*
 * Warns at bind time unless exactly one argument is given, but binds the call anyway; computing
 * uses only the first argument.
 */
package org.zennenor.util.expr;

/**
 * A numeric function of one argument.
 */
abstract class UnaryFunction extends NumericFunction {
    UnaryFunction(String name) {
        super(name);
    }

    public ExpressionNode bind(ExpressionNode[] arguments) {
        if (arguments.length != 1)
            ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());
        return super.bind(arguments);
    }

    public abstract double computeDouble(double arg);

    public final double computeDoubles(double[] arguments) {
        // With no argument the result is 0 and computeDouble is not called; any extra arguments
        // are ignored, and a first argument that is not a Number gives 0 too.
        return arguments.length == 0 ? 0.0 : computeDouble(arguments[0]);
    }

    public final double computeObjects(Object[] arguments) {
        return arguments.length > 0 && arguments[0] instanceof Number
                ? computeDouble(((Number) arguments[0]).doubleValue()) : 0.0;
    }
}
