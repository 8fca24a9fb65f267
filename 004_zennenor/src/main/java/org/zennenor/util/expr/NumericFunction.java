/*
 * Base for functions that yield doubles. compute boxes the result of computeObjects, and the
 * Double type lets FunctionCall call computeDoubles directly.
 */
package org.zennenor.util.expr;

abstract class NumericFunction extends Function
{
	NumericFunction(String name)
	{
		super(name);
	}

	public final Class getType()
	{
		return Double.class;
	}

	public final Object compute(Object[] arguments)
	{
		return new Double(computeObjects(arguments));
	}

	public abstract double computeObjects(Object[] arguments);
	
	public abstract double computeDoubles(double[] arguments);
}
