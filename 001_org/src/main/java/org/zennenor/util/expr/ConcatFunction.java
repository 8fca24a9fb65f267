package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A string function.
 * </p>
 * <p>
 * This function concatenates the string representations of each parameters
 * passed to the function.
 * </p>
 * 
 * @see org.zennenor.util.expr.LengthFunction
 * @see org.zennenor.util.expr.ReplaceFunction
 * @see org.zennenor.util.expr.SubstringFunction
 */
final class ConcatFunction extends Function
{

  /**
   * Constructs a new <code>ConcatFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  ConcatFunction(String name)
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
    return String.class;
  }

  /**
   * Returns the result of the specified function applied to the specified
   * argument.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return a string object.
   */
  public final Object apply(Object[] args)
  {
    // No arguments gives an empty string.
    if (args == null || args.length == 0)
    {
      return "";
    }
    // A single argument is just converted to its string form.
    if (args.length == 1)
    {
      return Conversions.asString(args[0]);
    }
    // Each string form is appended in argument order with no separator, so concat("ab", "cd")
    // gives "abcd".
    StringBuffer buf = new StringBuffer(Conversions.asString(args[0]));
    for (int i = 1; i < args.length; i++)
    {
      buf.append(Conversions.asString(args[i]));
    }
    return buf.toString();
  }

}
