package org.zennenor.util.expr;

final class AtanFunction extends UnaryFunction {
  public double evaluate(double n) {
	return Math.atan(n);
  }
  AtanFunction(String name) { super(name); }
}
