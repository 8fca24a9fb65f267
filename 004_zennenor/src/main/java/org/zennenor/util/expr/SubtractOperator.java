/*
 * Subtracts right from left. The precedence handed to Operator is always 6, and lower numbers bind
 * tighter.
 */
package org.zennenor.util.expr;

final class SubtractOperator extends Operator
{
	SubtractOperator(String symbol, int precedence)
	{
		super(symbol, 6, null);
	}

	public final double apply(double left, double right)
	{
		return left - right;
	}
}
