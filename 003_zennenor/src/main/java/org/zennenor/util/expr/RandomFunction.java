package org.zennenor.util.expr;

/**
 * A random number between 0.0 and 1.0; arguments are ignored.
 */
final class RandomFunction extends NumericFunction {
  public double invokeNumber(Object[] args) {
	return Math.random();
  }

  public double invoke(double[] args) {
	return Math.random();
  }

  RandomFunction(String name) { super(name); }
}
