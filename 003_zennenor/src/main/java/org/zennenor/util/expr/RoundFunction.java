/*
 * Rounds half up through Math.round: 2.5 gives 3.0, and -2.5 gives -2.0.
 */
package org.zennenor.util.expr;

final class RoundFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.round(n);
  }
  RoundFunction(String name) { super(name); }
}
