package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A string comparison function.
 * </p>
 * <p>
 * This function comapares two string agruments. They can be of any data
 * type, although the default string comparison of two strings is used if
 * they are not the same data type.
 * </p>
 * 
 * @see org.zennenor.util.expr.IndexOfFunction
 */
final class CompareFunction extends BinaryFunction
{

  /**
   * Constructs a new <code>CompareFunction</code>.
   * 
   * @param name
   *          the function name.
   */
  CompareFunction(String name)
  {
    super(name);
  }

  /**
   * Returns the result of comparing two strings.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return the comparison result.
   */
  public final double applyAsDouble(Object[] args)
  {
    if (args == null || args.length != 2)
    {
      ParsedExpression.warning(
        null,
        "function {1} expects two and only two arguments.",
        getName());
      return 0.0;
    }
    // Numbers of different classes are compared by value. Other arguments of different classes
    // are compared by their string forms.
    if (args[0] instanceof Number && args[1] instanceof Number && args[0].getClass() != args[1].getClass())
    {
      return Double.compare(((Number)args[0]).doubleValue(), ((Number)args[1]).doubleValue());
    }
    if (args[0].getClass() != args[1].getClass())
    {
      return Conversions.asString(args[0]).compareTo(Conversions.asString(args[1]));
    }
    // Arguments of the same class must implement Comparable, and the result is whatever compareTo
    // returns.
    return ((Comparable)args[0]).compareTo(args[1]);
  }

  /**
   * Returns the difference of two values.
   * 
   * @param lhs
   *          the left hand side of the operation.
   * @param rhs
   *          the right hand side of the operation.
   * 
   * @return the difference.
   */
  public final double apply(double lhs, double rhs)
  {
    // The sign follows lhs minus rhs: lhs 3 and rhs 5 give -2.0.
    return lhs - rhs;
  }

}
