package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A string function for replacing substrings.
 * </p>
 * <p>
 * This function applies the pattern given as the second argument to the
 * string given as the first. Each substring matched is replaced with the
 * third argument.
 * </p>
 * 
 * @see org.zennenor.util.expr.ConcatFunction
 * @see org.zennenor.util.expr.LengthFunction
 * @see org.zennenor.util.expr.SubstringFunction
 */
final class ReplaceAllFunction extends Function
{

  /**
   * Constructs a new <code>ReplaceAllFunction</code> with the specified
   * name.
   * 
   * @param name
   *          the function's name.
   */
  ReplaceAllFunction(String name)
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
   * @return a string.
   */
  public final Object apply(Object[] args)
  {
    // Exactly three arguments are required. Any other count warns and returns an empty string.
    if (args == null || args.length != 3)
    {
      ParsedExpression.warning(
        null,
        "function {1} expects three and only three arguments.",
        getName());
      return "";
    }
    // The second argument is a regular expression, and in the third, $ and \ are special. For
    // example, replaceAll("a.b", ".", "-") gives "---".
    return Conversions.asString(args[0]).replaceAll(
      Conversions.asString(args[1]),
      Conversions.asString(args[2]));
  }

}
