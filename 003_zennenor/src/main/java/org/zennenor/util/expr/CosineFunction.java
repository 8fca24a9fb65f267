/*
 * Built-in numeric function returning the cosine of its single argument, taken in radians.
 */
package org.zennenor.util.expr;

final class CosineFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.cos(n);
  }
  CosineFunction(String name) { super(name); }
}
