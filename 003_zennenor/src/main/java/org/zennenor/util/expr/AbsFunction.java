/*
 * Unary expression function that gives the absolute value of its argument.
 */
package org.zennenor.util.expr;

final class AbsFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.abs(n);
  }
  AbsFunction(String name) { super(name); }
}
