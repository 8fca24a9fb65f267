/*
 * Built-in numeric function returning the arc sine of its single argument, in radians.
 */
package org.zennenor.util.expr;

final class ArcSineFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.asin(n);
  }
  ArcSineFunction(String name) { super(name); }
}
