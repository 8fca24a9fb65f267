package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A string function to test trailing text.
 * </p>
 * <p>
 * This function tests if the second string argument ends with the first.
 * </p>
 * 
 * @see org.zennenor.util.expr.MatchesFunction
 * @see org.zennenor.util.expr.StartsWithFunction
 */
final class EndsWithFunction extends BinaryFunction
{

  /**
   * Constructs a new <code>EndsWithFunction</code>.
   * 
   * @param name
   *          the function name.
   */
  EndsWithFunction(String name)
  {
    super(name);
  }

  /**
   * Returns if the second string argument ends with the first.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return <code>true</code> or <code>false</code>.
   */
  public final double applyAsDouble(Object[] args)
  {
    // Exactly two arguments are required. Any other count warns and gives 0.0, meaning false.
    if (args == null || args.length != 2)
    {
      ParsedExpression.warning(
        null,
        "function {1} expects two and only two arguments.",
        getName());
      return 0.0;
    }
    // The order is reversed from String.endsWith: the second argument is tested for the first as a
    // suffix, so endsWith("c", "abc") gives 1.0.
    return Conversions.asString(args[1]).endsWith(Conversions.asString(args[0])) ? 1.0 : 0.0;
  }

  /**
   * Returns whether or not a string ends with another string.
   * 
   * @param lhs
   *          the left hand side of the operation.
   * @param rhs
   *          the right hand side of the operation.
   * 
   * @return <code>true</code> or <code>false</code>.
   */
  public final double apply(double lhs, double rhs)
  {
    // Numbers are compared as their decimal text. For example, lhs 5.0 and rhs 15.0 give 1.0,
    // because "15.0" ends with "5.0".
    return String.valueOf(rhs).endsWith(String.valueOf(lhs)) ? 1.0 : 0.0;
  }

}
