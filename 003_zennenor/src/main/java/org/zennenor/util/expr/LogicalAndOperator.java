/*
 * Logical and operator at precedence 13: 1 when both operands are nonzero, else 0.
 */
package org.zennenor.util.expr;

final class LogicalAndOperator extends Operator {
  LogicalAndOperator(String s, int p) { super(s, 13); }
  public double apply(double a, double b) { return (a != 0.0 && b != 0.0) ? 1 : 0; }
}
