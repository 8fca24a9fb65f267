package org.zennenor.util.expr;

/**
 * <p>
 * The equal operator.
 * </p>
 * <p>
 * The equal operator returns 1.0 if the LHS is equal to the RHS,
 * and 0.0 otherwise.
 * </p>
 */
final class EqualOperator extends Operator
{
  /**
   * Constructs a new <code>EqualOperator</code> with the specified name.
   */
  EqualOperator(String symbol, int precedence)
  {
	  // The precedence is fixed at 9, the same as !=. The argument is ignored.
	  super(symbol,9);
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
    // Exact double equality: 0.1 + 0.2 == 0.3 gives 0.0, while -0.0 == 0.0 gives 1.0.
    return lhs == rhs ? 1.0 : 0.0;
  }
  
}
