package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A string function to test preceeding text.
 * </p>
 * <p>
 * This function tests if the second string argument starts with the first.
 * </p>
 * 
 * @see org.zennenor.util.expr.MatchesFunction
 * @see org.zennenor.util.expr.EndsWithFunction
 */
final class StartsWithFunction extends BinaryFunction
{

  /**
   * Constructs a new <code>StartsWithFunction</code>.
   * 
   * @param name
   *          the function name.
   */
  StartsWithFunction(String name)
  {
    super(name);
  }

  /**
   * Returns if the second string argument starts with the first.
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
    // The order is reversed from String.startsWith: the second argument is tested for the first as
    // a prefix, so startsWith("a", "abc") gives 1.0.
    return Conversions.asString(args[1]).startsWith(Conversions.asString(args[0])) ? 1.0
      : 0.0;
  }

  /**
   * Returns whether or not a string starts with another string.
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
    // Numbers are compared as decimal text. For example, lhs 1.0 and rhs 1.05 give 1.0, because
    // "1.05" starts with "1.0".
    return String.valueOf(rhs).startsWith(String.valueOf(lhs)) ? 1.0 : 0.0;
  }

}
