package org.zennenor.util.expr;

/**
 * <p>
 * A mathemtical function for providing the minimum of a list of numbers.
 * </p>
 * <p>
 * This function evaluates all its terms, and returns the first minimum
 * value that it encounters. For example <code>min(1,2,3)</code> would
 * return 1.
 * </p>
 * 
 * @see org.zennenor.util.expr.Function
 */
final class MinFunction extends Function
{

  /**
   * Constructs a new <code>MinFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  MinFunction(String name)
  {
    super(name);
  }

  /**
   * Returns the function's type.
   * 
   * @return the function's type.
   */
  public final Class getType()
  {
    return Comparable.class;
  }

  /**
   * Returns the result of the specified function applied to the specified
   * argument.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return a number.
   */
  public final Object apply(Object[] args)
  {
    if (args == null || args.length == 0)
    {
      // No arguments gives null.
      return null;
    }
    // The first argument must be Comparable. This cast sits outside the try below.
    Comparable m = (Comparable)args[0];
    try
    {
      for (int i = 1; i < args.length; i++)
      {
        // Only a strictly smaller value replaces m, so on ties the earliest argument is kept.
        if (m.compareTo((Comparable)args[i]) > 0)
        {
          m = (Comparable)args[i];
        }
      }
    }
    catch (ClassCastException ex)
    {
      throw ex;
    }
    // If a comparison throws ClassCastException, it is passed on to the caller.
    return m;
  }

  /**
   * Returns the minimum of doubles.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return the minimum value.
   */
  public final double applyNumeric(double[] args)
  {
    if (args == null || args.length == 0)
    {
      // An empty list gives Double.MAX_VALUE, not Infinity.
      return Double.MAX_VALUE;
    }
    double r = args[0];
    for (int i = 1; i < args.length; i++)
    {
      // A NaN comparison is never true. So a NaN in the first position is returned, and later NaNs
      // are skipped.
      if (r > args[i])
      {
        r = args[i];
      }
    }
    return r;
  }

}
