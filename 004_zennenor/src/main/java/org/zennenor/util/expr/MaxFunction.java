/*
 * Returns the largest of its arguments, using compareTo for objects and < for doubles.
 */
package org.zennenor.util.expr;

final class MaxFunction extends Function
{
	MaxFunction(String name)
	{
		super(name);
	}

	public final Class getType()
	{
		return Comparable.class;
	}

	public final Object compute(Object[] arguments)
	{
		// No arguments gives null here and Double.MIN_VALUE in computeDoubles.
		if (arguments == null || arguments.length == 0)
		{
			return null;
		}
		else
		{
			Comparable min = (Comparable)arguments[0];
			
			try
			{
				for (int i = 1; i < arguments.length; i++)
				{
					if (min.compareTo((Comparable)arguments[i]) < 0)
					{
						min = (Comparable)arguments[i];
					}
				}
			}
			catch (ClassCastException e)
			{
				// If an argument cannot be compared, the exception is passed on to the caller.
				throw e;
			}
			return min;
		}
	}

	public final double computeDoubles(double[] arguments)
	{
		if (arguments == null || arguments.length == 0)
		{
			return Double.MIN_VALUE;
		}
		else
		{
			double min = arguments[0];
			
			// Each later value replaces the running one when it is larger, so {3, 7, 5} ends with
			// 7.
			for (int i = 1; i < arguments.length; i++)
			{
				if (min < arguments[i])
				{
					min = arguments[i];
				}
			}
			return min;
		}
	}
}
