/*
 * Built-in numeric function rounding its single argument down, e.g. -2.1 gives -3.0.
 */
package org.zennenor.util.expr;

final class FloorFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.floor(n);
  }
  FloorFunction(String name) { super(name); }
}
