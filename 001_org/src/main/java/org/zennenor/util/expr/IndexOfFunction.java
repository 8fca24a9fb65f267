package org.zennenor.util.expr;

import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A string comparison function.
 * </p>
 * <p>
 * This function finds a substring in another.
 * </p>
 * 
 * @see CompareFunction
 */
final class IndexOfFunction extends BinaryFunction
{

  /**
   * Constructs a new <code>IndexOfFunction</code>.
   * 
   * @param name
   *          the function name.
   */
  IndexOfFunction(String name)
  {
    super(name);
  }

  /**
   * Returns the first index of the first string argument in the second.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return the index, or -1 if not found.
   */
  public final double applyAsDouble(Object[] args)
  {
    // A wrong argument count warns and returns 0.0, which is also a valid found index.
    if (args == null || args.length != 2)
    {
      ParsedExpression.warning(
        null,
        "function {1} expects two and only two arguments.",
        getName());
      return 0.0;
    }
    // Searches the second argument for the first: indexOf("b", "abc") is 1, and -1 when the text
    // is absent.
    return Conversions.asString(args[1]).indexOf(Conversions.asString(args[0]));
  }

  /**
   * Returns the index of one string into another.
   * 
   * @param lhs
   *          the left hand side of the operation.
   * @param rhs
   *          the right hand side of the operation.
   * 
   * @return the index, or -1 if not found.
   */
  public final double apply(double lhs, double rhs)
  {
    // Numbers are searched as decimal text. For example, lhs 2.0 in rhs 12.0 finds "2.0" inside
    // "12.0" at index 1.
    return String.valueOf(rhs).indexOf(String.valueOf(lhs));
  }

}
