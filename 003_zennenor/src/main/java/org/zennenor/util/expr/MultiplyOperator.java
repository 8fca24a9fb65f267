/*
 * Multiplication operator at precedence 5, returning the plain product of its operands.
 */
package org.zennenor.util.expr;

final class MultiplyOperator extends Operator {
  MultiplyOperator(String s, int p) { super(s, 5); }
  public double apply(double a, double b) { return a * b; }
}
