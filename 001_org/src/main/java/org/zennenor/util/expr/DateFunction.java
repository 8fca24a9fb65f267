package org.zennenor.util.expr;

import java.util.Date;
import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A date function.
 * </p>
 * <p>
 * This class defines a single method, <code>applyDate</code>, for applying
 * a date function. This method is used by all date functions. The date is
 * supplied as the function's only parameter, either as a date value or,
 * for numeric calls, in milliseconds from the epoch.
 * </p>
 */
abstract class DateFunction extends DoubleFunction
{

  /**
   * Constructs a new <code>DateFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  DateFunction(String name)
  {
    super(name);
  }

  /**
   * Returns the result of a date function that takes in only one argument.
   * 
   * @param args
   *          a one element array of a date object.
   * 
   * @return a double.
   */
  public final double applyAsDouble(Object[] args)
  {
    // Exactly one argument is required. Any other count warns and gives 0.0.
    if (args == null || args.length != 1)
    {
      ParsedExpression.warning(
        null,
        "function {1} expects one date argument.",
        getName());
      return 0.0;
    }
    // The argument is converted with Conversions.asDate first, so subclasses only ever receive a
    // Date.
    return applyDate(Conversions.asDate(args[0]));
  }

  /**
   * Returns the result of a date function that takes in only one argument.
   * 
   * @param args
   *          a one element array of milliseconds from the epoch.
   * 
   * @return a double.
   */
  public final double applyNumeric(double[] args)
  {
    if (args == null || args.length != 1)
    {
      ParsedExpression.warning(
        null,
        "function {1} expects one date argument.",
        getName());
      return 0.0;
    }
    // The numeric argument is epoch milliseconds. The cast drops any fraction, so 1500.9 becomes
    // 1500.
    return applyDate(new Date((long)args[0]));
  }

  /**
   * Returns the result of a date function appiled to this data.
   * 
   * @param date
   *          the date.
   * 
   * @return a numeric.
   */
  public abstract double applyDate(Date date);

}
