/*
 * Wraps a Function with its argument nodes and evaluates it on demand. initialize decides once
 * whether the call can run purely on doubles. evaluate and evaluateDouble then take either the
 * double path or the object path, reusing buffer arrays kept between calls.
 */
package org.zennenor.util.expr;

/**
 * Function call node in an expression tree.
 *
 * @see         ParsedExpression
 */
public final class FunctionCall extends FunctionCallBase {

    public FunctionCall(Function function, ExpressionNode[] arguments) {
        super(function, arguments);
    }

    public final boolean initialize(ExpressionNode[] arguments) {
        super.initialize(arguments);

        // The double path is chosen only when the function's type is a Number and every argument
        // reports Double. For example, a NumericFunction (type Double) over Double arguments
        // qualifies, while MaxFunction (type Comparable) does not.
        numericOnly = (Number.class.isAssignableFrom(function.getType()));
        if (numericOnly) {
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i].getType() != Double.class) {
                    numericOnly = false;
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    public final Object evaluate(ParsedExpression context) {
        Function function;

        function = (Function)this.function;
        if (numericOnly) {
            // The buffer is kept and reused, and is reallocated only when the argument count
            // differs from its length.
            if (doubleBuffer == null || doubleBuffer.length != arguments.length) {
                doubleBuffer = new double[arguments.length];
            }
            for (int i = 0; i < arguments.length; i++) {
                doubleBuffer[i] = arguments[i].evaluateDouble(context);
            }
            return new Double(function.computeDoubles(doubleBuffer));
        } else {
            if (objectBuffer == null || objectBuffer.length != arguments.length) {
                objectBuffer = new Object[arguments.length];
            }
            for (int i = 0; i < arguments.length; i++) {
                objectBuffer[i] = arguments[i].evaluate(context);
            }
            return function.compute(objectBuffer);
        }
    }

    public final double evaluateDouble(ParsedExpression context) {
        Function function;
        Object[] objects;
        double[] doubles;

        function = (Function)this.function;
        if (numericOnly) {
            if (doubleBuffer == null || doubleBuffer.length != arguments.length) {
                doubleBuffer = new double[arguments.length];
            }
            for (int i = 0; i < arguments.length; i++) {
                doubleBuffer[i] = arguments[i].evaluateDouble(context);
            }
            return function.computeDoubles(doubleBuffer);
        } else {
            // Unlike evaluate, this path builds a new array on each call and asks for a double
            // through computeObjects.
            objects = new Object[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                objects[i] = arguments[i].evaluate(context);
            }
            return function.computeObjects(objects);
        }
    }

    private boolean numericOnly;
    private Object[] objectBuffer;
    private double[] doubleBuffer;
}
