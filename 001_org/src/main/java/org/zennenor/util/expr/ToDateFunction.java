package org.zennenor.util.expr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A data function for date conversion.
 * </p>
 * <p>
 * This function converts the specified data value into a date object. An
 * optional format value can be specified to denote how to parse the string
 * value into a date object.
 * </p>
 */
final class ToDateFunction extends Function
{

  /**
   * Constructs a new <code>ToDateFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  ToDateFunction(String name)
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
    return Date.class;
  }

  /**
   * Returns the result of this function applied to the specified list of
   * arguments.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return a date object.
   */
  public final Object apply(Object[] args)
  {
    if (args == null || args.length == 0)
    {
      // No arguments gives the current time.
      return new Date();
    }
    if (args[0] instanceof Number)
    {
      // Numbers are epoch milliseconds, and longValue drops any fraction.
      return new Date(((Number)args[0]).longValue());
    }
    try
    {
      if (args.length == 1)
      {
        // A lone string is parsed with the shared SHORT date-time format from Function, so what is
        // accepted depends on the default locale.
        return dateFormat.parseObject(Conversions.asString(args[0]));
      }
      if (args.length == 2)
      {
        String tmp = Conversions.asString(args[1]);
        // The pattern formatter is static in Function, so all callers share it. It is rebuilt only
        // when the requested pattern changes.
        if (dateFormatPattern == null || !dateFormatPattern.equals(tmp))
        {
          simpleDateFormat = new SimpleDateFormat(tmp);
          dateFormatPattern = tmp;
        }
        return simpleDateFormat.parseObject(Conversions.asString(args[0]));
      }
    }
    catch (ParseException ex)
    {
      ParsedExpression.warning(null, "could not parse date {1}", args[0]);
    }
    // Parse failures, and calls with more than two arguments, both return the current time rather
    // than null.
    return new Date();
  }

}
