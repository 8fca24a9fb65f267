/*
 * Unary function that gives the arc cosine in radians, or NaN outside -1..1.
 */
package org.zennenor.util.expr;

final class AcosFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.acos(n);
  }
  AcosFunction(String name) { super(name); }
}
