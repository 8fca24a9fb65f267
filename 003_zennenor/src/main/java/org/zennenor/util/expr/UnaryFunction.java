/*
 * Base for one-argument numeric functions: both call paths check for exactly one argument, reduce
 * it to a double and pass it to the subclass's evaluate.
 */
package org.zennenor.util.expr;

abstract class UnaryFunction extends NumericFunction {
  public abstract double evaluate(double n);

  public final double invokeNumber(Object[] args) {
	if(args == null || args.length != 1) {
	  ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());
	  return 0.0;
	} else {
	  // A non-Number argument throws ClassCastException here.
	  return evaluate(((Number) args[0]).doubleValue());
	}
  }

  public final double invoke(double[] args) {
	if(args == null || args.length != 1) {
	  ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());
	  return 0.0;
	} else {
	  return evaluate(args[0]);
	}
  }

  UnaryFunction(String name) { super(name); }
}
