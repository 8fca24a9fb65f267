/*
 * Tangent of its single argument, taken in radians through Math.tan.
 */
package org.zennenor.util.expr;

final class TanFunction extends UnaryFunction
{
	TanFunction(String name)
	{
		super(name);
	}

	public final double computeDouble(double arg)
	{
		return Math.tan(arg);
	}
}
