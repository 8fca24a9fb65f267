/*
 * Built-in numeric function returning e raised to the power of its single argument.
 */
package org.zennenor.util.expr;

final class ExponentialFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.exp(n);
  }
  ExponentialFunction(String name) { super(name); }
}
