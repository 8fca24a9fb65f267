package org.zennenor.util.expr;

/**
 * <p>
 * The greater operator.
 * </p>
 * <p>
 * The greater operator returns 1.0 if the LHS is greater than the RHS, and
 * 0.0 otherwise.
 * </p>
 */
final class GreaterOperator extends Operator
{
  
  /**
   * Constructs a new <code>GreaterOperator</code> with the specified name.
   */
  GreaterOperator(String symbol, int precedence)
  {
	  // The precedence argument is ignored. This operator is fixed at level 8 with the other
	  // ordering comparisons.
	  super(symbol,8);
  }
  
  /**
   * Returns the result of the specified operator when it is applied to the
   * specified LHS and RHS values.
   * 
   * @param lhs
   *          the LHS of the operator.
   * @param rhs
   *          the RHS of the operator.
   * 
   * @return the double result.
   */
  public final double apply(double lhs, double rhs)
  {
    // The result is 1.0 or 0.0, so it can feed arithmetic directly. A NaN on either side gives
    // 0.0.
    return lhs > rhs ? 1.0 : 0.0;
  }
}
