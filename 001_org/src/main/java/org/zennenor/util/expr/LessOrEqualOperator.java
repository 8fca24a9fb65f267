package org.zennenor.util.expr;

/**
 * <p>
 * The less or equal operator.
 * </p>
 * <p>
 * The less than or equal operator returns 1.0 if the LHS is less than or
 * equal to the RHS, and 0.0 otherwise.
 * </p>
 */
final class LessOrEqualOperator extends Operator
{
  
  /**
   * Constructs a new <code>LessOrEqualOperator</code> with the specified
   * name.
   */
  LessOrEqualOperator(String symbol, int precedence)
  {
	  // The precedence argument is ignored. This operator is fixed at level 8 with the other
	  // ordering comparisons.
	  super(symbol, 8);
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
    // A NaN on either side gives 0.0, so <= is not always the opposite of >.
    return lhs <= rhs ? 1.0 : 0.0;
  }
}
