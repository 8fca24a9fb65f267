/*
 * Built-in numeric function returning the sine of its single argument, taken in radians.
 */
package org.zennenor.util.expr;

final class SineFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.sin(n);
  }
  SineFunction(String name) { super(name); }
}
