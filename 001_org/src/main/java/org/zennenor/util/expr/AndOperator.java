package org.zennenor.util.expr;

/**
 * <p>
 * The AND operator.
 * </p>
 * <p>
 * The AND operator returns 1.0 if both LHS and RHS are non-zero, and 0.0
 * otherwise.
 * </p>
 */
final class AndOperator extends Operator
{

  /**
   * Constructs a new <code>AndOperator</code> with the specified name.
   */
  AndOperator(String symbol,int precedence)
  {
	  // The precedence is fixed at 13, between == at 9 and || at 14. The argument is ignored.
	  super(symbol,13);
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
    // Any non-zero value counts as true, including negatives and NaN, so -2 && 0.5 gives 1.
    return lhs != 0.0 && rhs != 0.0 ? 1 : 0;
  }
}
