/*
 * Square root of its single argument; negative inputs give NaN.
 */
package org.zennenor.util.expr;

final class SqrtFunction extends UnaryFunction
{
	SqrtFunction(String name)
	{
		super(name);
	}

	public final double computeDouble(double arg)
	{
		return Math.sqrt(arg);
	}
}
