/*
 * Division operator at precedence 5; floating division, so dividing by zero yields infinity or
 * NaN.
 */
package org.zennenor.util.expr;

final class DivideOperator extends Operator {
  DivideOperator(String s, int p) { super(s, 5); }
  public double apply(double a, double b) { return a / b; }
}
