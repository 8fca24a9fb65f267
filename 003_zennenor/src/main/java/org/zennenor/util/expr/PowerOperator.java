/*
 * Exponent operator at precedence 3, the tightest binary operator, computing Math.pow.
 */
package org.zennenor.util.expr;

final class PowerOperator extends Operator {
  PowerOperator(String s, int p) { super(s, 3); }
  public double apply(double a, double b) { return Math.pow(a, b); }
}
