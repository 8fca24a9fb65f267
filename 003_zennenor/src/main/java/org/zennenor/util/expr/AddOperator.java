/*
 * Addition operator: apply returns the sum of both doubles, and the superclass always receives
 * precedence 6, whatever precedence is passed in.
 */
package org.zennenor.util.expr;

final class AddOperator extends Operator {
	
	AddOperator(String name, int precedence) {
		super(name, 6);
	}
	
	public final double apply(double d, double d1) {
		return d + d1;
	}
}
