/*
 * Remainder operator at precedence 5 on truncated integers: 7.9 % 2.5 becomes 7 % 2, giving 1.
 */
package org.zennenor.util.expr;

final class ModuloOperator extends Operator {
  ModuloOperator(String s, int p) { super(s, 5); }
  public double apply(double a, double b) { return ((int) a) % ((int) b); }
}
