package org.zennenor.util.expr;

/**
 * an abstract base class that implements the "getType" method of object to indicate that the
 * object only evaluates to numeric (Double) values.
 */
abstract class NumericFunction extends BuiltinFunction {
  /**
   * This is final: every numeric function reports Double, which FunctionNode treats as a Number
   * type.
   */
  public final Class getType() {
	return Double.class;
  }

  /**
   * Boxes the result of invokeNumber, so both call paths give the same value.
   */
  public final Object invoke(Object[] args) {
	return new Double(invokeNumber(args));
  }

  public abstract double invokeNumber(Object[] args);

  NumericFunction(String name) { super(name); }
}
