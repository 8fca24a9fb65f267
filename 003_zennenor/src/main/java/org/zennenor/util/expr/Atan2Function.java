/*
 * Binary function that gives Math.atan2(a, b), so a is y and b is x.
 */
package org.zennenor.util.expr;

final class Atan2Function extends BinaryFunction {
  public double apply(double a, double b) {
	return Math.atan2(a, b);
  }
  Atan2Function(String name) { super(name); }
}
