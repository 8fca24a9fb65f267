package org.zennenor.util.expr;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A data function for numeric conversion.
 * </p>
 * <p>
 * This function converts the specified data value into a numeric value. An
 * optional format value can be specified to denote how to parse the string
 * value into a number.
 * </p>
 * 
 * @see org.zennenor.util.expr.FormatFunction
 */
final class ToNumberFunction extends Function
{

  /**
   * Constructs a new <code>ToNumberFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  ToNumberFunction(String name)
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
    return Number.class;
  }

  /**
   * Returns the number of milliseconds of the specified date (if it is
   * not a date then the value is converted).
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return a number.
   */
  public final double applyAsDouble(Object[] args)
  {
    // An empty argument list yields 0.0 rather than a warning.
    if (args == null || args.length == 0)
    {
      return 0.0;
    }
    // Dates are answered directly as epoch milliseconds, without going through apply.
    if (args[0] instanceof Date)
    {
      return ((Date)args[0]).getTime();
    }
    return Conversions.asDouble(apply(args));
  }

  /**
   * Returns the result of this function applied to the specified list of
   * arguments.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return a numeric.
   */
  public final Object apply(Object[] args)
  {
    if (args == null || args.length == 0)
    {
      return new Double(0.0);
    }
    if (args[0] instanceof Date)
    {
      return new Double(((Date)args[0]).getTime());
    }
    // Numbers pass through unchanged, so an Integer argument is returned as an Integer, not a
    // Double.
    if (args[0] instanceof Number)
    {
      return args[0];
    }
    // With no pattern, the text must be in Double.valueOf syntax. Anything else logs a warning and
    // gives 0.0.
    if (args.length == 1)
    {
      try
      {
        return Double.valueOf(Conversions.asString(args[0]));
      }
      catch (NumberFormatException ex)
      {
        ParsedExpression.warning(
          null,
          "function {1} cannot convert parameter {2}.",
          new Object[] { this.getName(), Conversions.asString(args[0]) });
        return new Double(0.0);
      }
    }
    // The second argument is a DecimalFormat pattern. Parsing reads only a leading number, so
    // "12abc" gives 12, and whole values may come back as a Long.
    DecimalFormat format = new DecimalFormat(Conversions.asString(args[1]));
    try
    {
      return format.parse(Conversions.asString(args[0]));
    }
    catch (ParseException ex)
    {
      // Text that does not parse under the pattern also logs a warning and returns 0.0.
      ParsedExpression.warning(
        null,
        "function {1} cannot convert parameter {2}.",
        new Object[] { this.getName(), Conversions.asString(args[0]) });
      return new Double(0.0);
    }
  }

}
