/*
 * Built-in numeric function returning the natural logarithm of its single argument; 0 gives
 * negative infinity.
 */
package org.zennenor.util.expr;

final class NaturalLogFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.log(n);
  }
  NaturalLogFunction(String name) { super(name); }
}
