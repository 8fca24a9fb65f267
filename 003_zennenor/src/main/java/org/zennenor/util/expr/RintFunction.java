/*
 * Rounds to the nearest integer with ties going to even: 2.5 gives 2.0.
 */
package org.zennenor.util.expr;

final class RintFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.rint(n);
  }
  RintFunction(String name) { super(name); }
}
