package org.zennenor.util.expr;

/**
 * <p>
 * The multiplication operator.
 * </p>
 * <p>
 * The multiplication operator simply multiply the LHS and RHS values.
 * </p>
 */
final class MultiplyOperator extends Operator
{

  /**
   * Constructs a new <code>MultiplyOperator</code> with the specified
   * symbol.
   * 
   * @param symbol
   *          the symbol of the operator.
   * @param precedence
   *          unused; the precedence of this operator is fixed.
   */
  MultiplyOperator(String symbol,int precedence)
  {
	  // The precedence is fixed at 5, shared with / and %. This sits between + and - at 6 and ^ at
	  // 3.
	  super(symbol,5);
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
    // IEEE rules apply: large products become Infinity, and 0 times Infinity is NaN.
    return lhs * rhs;
  }
}
