/*
 * Sine of its single argument, taken in radians through Math.sin.
 */
package org.zennenor.util.expr;

final class SinFunction extends UnaryFunction
{
	SinFunction(String name)
	{
		super(name);
	}

	public final double computeDouble(double arg)
	{
		return Math.sin(arg);
	}
}
