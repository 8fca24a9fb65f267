/*
 * Logical or operator at precedence 14: 0 only when both operands are zero, else 1.
 */
package org.zennenor.util.expr;

final class LogicalOrOperator extends Operator {
  LogicalOrOperator(String s, int p) { super(s, 14); }
  public double apply(double a, double b) { return (a == 0.0 && b == 0.0) ? 0 : 1; }
}
