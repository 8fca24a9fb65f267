/*
 * Built-in numeric function rounding its single argument up, e.g. 2.1 gives 3.0.
 */
package org.zennenor.util.expr;

final class CeilingFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.ceil(n);
  }
  CeilingFunction(String name) { super(name); }
}
