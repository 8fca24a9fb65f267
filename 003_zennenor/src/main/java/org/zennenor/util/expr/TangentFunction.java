/*
 * Built-in numeric function returning the tangent of its single argument, taken in radians.
 */
package org.zennenor.util.expr;

final class TangentFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.tan(n);
  }
  TangentFunction(String name) { super(name); }
}
