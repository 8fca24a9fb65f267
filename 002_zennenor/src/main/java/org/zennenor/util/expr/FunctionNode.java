/*
 * Evaluates one call to a Function from its argument nodes, using either a primitive double path
 * or a boxed object path. setArgs chooses the path from the function's declared type and the
 * argument node types. eval and evalDouble then follow that choice and reuse per-node argument
 * arrays.
 */
package org.zennenor.util.expr;

public class FunctionNode extends ControlNode
{

	public FunctionNode(Function function,EvaluationNode[] args)
	{
		super(function,args);
	}
	
	/**
	 * Chooses the double path only when the function's type is Number or a subclass and every
	 * argument node reports exactly Double.class. sqrt(x) with x typed Double qualifies; max,
	 * typed Comparable, never does.
	 */
	public boolean setArgs(EvaluationNode[] args)
	{
		super.setArgs(args);
		allArgsDouble =	Number.class.isAssignableFrom(function.getType());
		
		if( allArgsDouble ) {
			for( int i = 0; i < args.length; i++ ) {
				if( args[i].getType() != Double.class ) {
					allArgsDouble = false;
					
					break;
				}		
			}
		}
		
		return true;			
	}


	public Object eval(ParsedExpression expression)
	{
		if( allArgsDouble ) {
			// The arrays persist across evaluations and are reallocated only when the argument
			// count changes.
			if( argsDVals == null || argsDVals.length != args.length ) {
				argsDVals = new double[args.length];
			}
			for( int i = 0; i < args.length; i++ ) {
				argsDVals[i] = args[i].evalDouble(expression);
			}
			
			return ((Function) function).evalDoubles(argsDVals);
		}
		else {
			if( argsVals == null || argsVals.length != args.length ) {
				argsVals = new Object[args.length];
			}
			for( int i = 0; i < args.length; i++ ) {
				argsVals[i] = args[i].eval(expression);
			}
		
			return ((Function) function).eval(argsVals);
		}
	}

	public double evalDouble(ParsedExpression expression)
	{
		if( allArgsDouble ) {
			if( argsDVals == null || argsDVals.length != args.length ) {
				argsDVals = new double[args.length];
			}
			for( int i = 0; i < args.length; i++ ) {
				argsDVals[i] = args[i].evalDouble(expression);
			}
			
			return ((Function) function).evalDoubles(argsDVals);
		}
		else {
			// Unlike eval, this branch allocates a fresh array and finishes through evalDouble,
			// letting numeric functions skip boxing their result.
			Object[] objs = new Object[args.length];
			for( int i = 0; i < args.length; i++ ) {
				objs[i] = args[i].eval(expression);
			}
				
			return ((Function) function).evalDouble(objs);
		}
	}

	
	protected boolean allArgsDouble;
	
	protected Object[] argsVals;
	protected double[] argsDVals;
}
