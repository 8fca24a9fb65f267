package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A string function for extracting substrings.
 * </p>
 * <p>
 * This function extracts a substring from a string based on the supplied
 * indices. It is the same as the corresponding function in Java.
 * </p>
 * 
 * @see org.zennenor.util.expr.ConcatFunction
 * @see org.zennenor.util.expr.LengthFunction
 * @see org.zennenor.util.expr.ReplaceFunction
 */
final class SubstringFunction extends Function
{

  /**
   * Constructs a new <code>SubstringFunction</code>.
   * 
   * @param name
   *          the function name.
   */
  SubstringFunction(String name)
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
   * Returns the result of this function applied to the specified list of
   * arguments.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return a string.
   */
  public final Object apply(Object[] args)
  {
    if (args == null || args.length == 0)
    {
      return "";
    }
    String tmp = Conversions.asString(args[0]);
    if (args.length == 1)
    {
      return tmp;
    }
    // A start index that is not a Number is treated as 0.
    int startIndex = args[1] instanceof Number ? ((Number)args[1]).intValue()
      : 0;
    // A start index outside the string yields an empty string rather than an exception.
    if (tmp.length() <= startIndex || startIndex < 0)
    {
      return "";
    }
    if (args.length == 2)
    {
      return tmp.substring(startIndex);
    }
    // An end index that is not a Number means the end of the string.
    int endIndex = args[2] instanceof Number ? ((Number)args[2]).intValue()
      : tmp.length();
    // An end index past the length, or negative, is clamped to the length.
    if (tmp.length() < endIndex || endIndex < 0)
    {
      endIndex = tmp.length();
    }
    // When the end is not past the start, exactly one character is returned: substring("abc", 2,
    // 1) is "c". This cannot overrun, because start is below length.
    if (startIndex >= endIndex)
    {
      endIndex = startIndex + 1;
    }
    return tmp.substring(startIndex, endIndex);
  }

}
