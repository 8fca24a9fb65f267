package org.zennenor.util.expr;

/**
 * <p>
 * The greater or equal operator.
 * </p>
 * <p>
 * The greater or equal operator returns 1.0 if the LHS is greater than
 * or equal to the RHS, and 0.0 otherwise.
 * </p>
 */
final class GreaterEqualOperator extends Operator
{
  
  /**
   * Constructs a new <code>GreaterEqualOperator</code> with the specified
   * name.
   */
  GreaterEqualOperator(String symbol, int precedence)
  {
	  // The precedence argument is ignored. This operator is always registered at level 8, like
	  // the other ordering comparisons.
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
    // Any comparison involving NaN gives 0.0.
    return lhs >= rhs ? 1.0 : 0.0;
  }
}
