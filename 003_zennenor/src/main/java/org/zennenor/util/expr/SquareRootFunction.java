/*
 * Built-in numeric function returning the square root of its argument; negative arguments give
 * NaN.
 */
package org.zennenor.util.expr;

final class SquareRootFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.sqrt(n);
  }
  SquareRootFunction(String name) { super(name); }
}
