package org.zennenor.util.expr;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A data function for formatting a value.
 * </p>
 * <p>
 * This function applies the specified data formatting to the specified data
 * value and returns the result as a string.
 * </p>
 * 
 * @see org.zennenor.util.expr.ToNumberFunction
 */
final class FormatFunction extends Function
{

  /**
   * The temporary decimal format object.
   */
  private DecimalFormat decimalFormat;

  /**
   * The temporary date format object.
   */
  private SimpleDateFormat patternDateFormat;

  /**
   * Constructs a new <code>FormatFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  FormatFunction(String name)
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
    // No arguments yields an empty string rather than null.
    if (args == null || args.length == 0)
    {
      return "";
    }
    // Without a pattern, either because there is one argument or because the second is null, the
    // value is only converted to a string.
    if (args.length == 1 || args[1] == null)
    {
      return Conversions.asString(args[0]);
    }
    if (args[0] instanceof Date)
    {
      // The date formatter is rebuilt only when the requested pattern differs from the one cached
      // on this instance. Repeated calls with one pattern reuse it.
      if (patternDateFormat == null
        || !patternDateFormat.toPattern().equals(Conversions.asString(args[1])))
      {
        patternDateFormat = new SimpleDateFormat(Conversions.asString(args[1]));
      }
      return patternDateFormat.format(args[0]);
    }
    if (args[0] instanceof Number)
    {
      // Number patterns are cached the same way. The pattern text here comes from toString rather
      // than Conversions.asString.
      if (decimalFormat == null
        || !decimalFormat.toPattern().equals(args[1].toString()))
      {
        decimalFormat = new DecimalFormat(args[1].toString());
      }
      return decimalFormat.format(args[0]);
    }
    // Values that are neither dates nor numbers ignore the pattern.
    return Conversions.asString(args[0]);
  }
}
