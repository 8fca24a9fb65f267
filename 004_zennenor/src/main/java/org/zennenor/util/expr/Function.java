package org.zennenor.util.expr;

/**
 * A named function. A call to it becomes a FunctionCall node. Numbers are passed as doubles, other
 * values as objects.
 */
public abstract class Function implements FunctionBinder {
    private static Function functions = null;

    static {
        new MaxFunction("max");
        new SinFunction("sin");
        new SqrtFunction("sqrt");
        new TanFunction("tan");
        new MinuteFunction("minute");
        new SecondFunction("second");
    }

    private String name;
    private Function next;

    public Function(String name) {
        this.name = name;
        next = functions;
        functions = this;
    }

    public static FunctionBinder lookup(String name) {
        for (Function f = functions; f != null; f = f.next)
            if (f.name.equals(name))
                return f;
        return null;
    }

    public final String getName() {
        return name;
    }

    public ExpressionNode bind(ExpressionNode[] arguments) {
        return new FunctionCall(this, arguments);
    }

    public abstract Class getType();

    public abstract Object compute(Object[] arguments);

    public abstract double computeDoubles(double[] arguments);

    /**
     * Numbers are passed on as doubles; any other value counts as 0.
     */
    public double computeObjects(Object[] arguments) {
        double[] doubles = new double[arguments.length];
        for (int i = 0; i < arguments.length; i++)
            doubles[i] = arguments[i] instanceof Number ? ((Number) arguments[i]).doubleValue() : 0.0;
        return computeDoubles(doubles);
    }
}
