/*
 * Three-way comparison of two values: numbers of different classes compare by value, other mixed
 * classes by string form, and same-class values by their own compareTo.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.ValueConverter;

final class CompareFunction extends BinaryFunction {
  public double apply(double a, double b) { return a - b; }

  public double invokeNumber(Object[] args) {
	if(args == null || args.length != 2) {
	  ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
	  return 0.0;
	} else if(args[0] instanceof Number && args[1] instanceof Number && args[0].getClass() != args[1].getClass()) {
	  return Double.compare(((Number) args[0]).doubleValue(), ((Number) args[1]).doubleValue());
	} else if((args[0].getClass() != args[1].getClass())) {
	  return ValueConverter.asString(args[0]).compareTo(ValueConverter.asString(args[1]));
	} else {
	  // The shared class must implement Comparable.
	  return ((Comparable) args[0]).compareTo(args[1]);
	}
  }

  CompareFunction(String name) { super(name); }
}
