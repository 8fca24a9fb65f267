/*
 * Equality operator at precedence 9, yielding 1.0 when both operands are exactly equal, else 0.0.
 */
package org.zennenor.util.expr;

final class EqualsOperator extends Operator {
  EqualsOperator(String s, int p) { super(s, 9); }
  public double apply(double a, double b) { return (a == b) ? 1.0 : 0.0; }
}
