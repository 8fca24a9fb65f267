/*
 * Expression function that limits its first argument to the range set by the second and third
 * arguments.
 */
package org.zennenor.util.expr;

/**
 * clamp(x, min, max); the lower bound is tested first.
 */
final class ClampFunction extends NumericFunction {
  public double invokeNumber(Object[] args) {
	// Both entry points reject any count other than three with a warning and a result of 0.0; each
	// argument must be a Number.
	if(args == null || args.length != 3) {
	  ParsedExpression.warning(null, "function {1} expects three arguments.", getName());
	  return 0.0;
	}
	return invoke(new double[] { ((Number) args[0]).doubleValue(), ((Number) args[1]).doubleValue(), ((Number) args[2]).doubleValue() });
  }

  public double invoke(double[] args) {
	if(args == null || args.length != 3) {
	  ParsedExpression.warning(null, "function {1} expects three arguments.", getName());
	  return 0.0;
	}
	// The lower bound is tested first, so if min is greater than max the result is min: clamp(5,
	// 10, 2) returns 10.
	if(args[0] < args[1])
	  return args[1];
	if(args[0] > args[2])
	  return args[2];
	return args[0];
  }

  ClampFunction(String name) { super(name); }
}
