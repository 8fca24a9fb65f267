package org.zennenor.util.expr;

/**
 * <p>
 * The not equal operator.
 * </p>
 * <p>
 * The not equal operator returns 1.0 if the LHS is not equal to the RHS,
 * and 0.0 otherwise.
 * </p>
 */
final class NotEqualOperator extends Operator
{
  /**
   * Constructs a new <code>NotEqualOperator</code> with the specified name.
   */
  NotEqualOperator(String symbol, int precedence)
  {  
	  // The precedence argument is ignored. This operator is always at level 9, the same as ==.
	  super(symbol, 9);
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
    // NaN is unequal to everything, including itself, so NaN != NaN gives 1.0.
    return lhs != rhs ? 1.0 : 0.0;
  }
}
