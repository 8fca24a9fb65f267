/*
 * Subtraction operator at precedence 6, returning the first operand minus the second.
 */
package org.zennenor.util.expr;

final class SubtractOperator extends Operator {
  SubtractOperator(String s, int p) { super(s, 6); }
  public double apply(double a, double b) { return a - b; }
}
