/*
 * Base for two-argument numeric functions: both call paths check for exactly two arguments and
 * pass them as doubles to the subclass's apply.
 */
package org.zennenor.util.expr;

abstract class BinaryFunction extends NumericFunction {
  public abstract double apply(double a, double b);

  public double invokeNumber(Object[] args) {
	// A null or wrong-sized array logs a warning naming the function and yields 0.0 instead of
	// throwing.
	if(args == null || args.length != 2) {
	  ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
	  return 0.0;
	} else {
	  return apply(((Number) args[0]).doubleValue(), ((Number) args[1]).doubleValue());
	}
  }

  public final double invoke(double[] args) {
	if(args == null || args.length != 2) {
	  ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
	  return 0.0;
	} else {
	  return apply(args[0], args[1]);
	}
  }

  BinaryFunction(String name) { super(name); }
}
