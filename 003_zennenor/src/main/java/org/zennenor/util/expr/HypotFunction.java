/*
 * Binary function that gives the length sqrt(a*a + b*b); for example, 3 and 4 give 5.
 */
package org.zennenor.util.expr;

final class HypotFunction extends BinaryFunction {
  public double apply(double a, double b) {
	return Math.sqrt(a * a + b * b);
  }
  HypotFunction(String name) { super(name); }
}
