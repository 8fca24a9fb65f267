/*
 * Built-in numeric function returning the arc tangent of its single argument, in radians.
 */
package org.zennenor.util.expr;

final class ArcTangentFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.atan(n);
  }
  ArcTangentFunction(String name) { super(name); }
}
