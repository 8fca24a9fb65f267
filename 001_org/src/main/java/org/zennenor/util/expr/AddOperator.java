package org.zennenor.util.expr;

/**
 * <p>
 * The addition operator.
 * </p>
 * <p>
 * The addition operator simply adds the LHS and RHS values.
 * </p>
 */
final class AddOperator extends Operator
{
  
  /**
   * Constructs a new <code>AddOperator</code> with the specified symbol.
   * 
   * @param symbol
   *          the symbol of the operator.
   * @param precedence
   *          unused; the precedence of this operator is fixed.
   */
  AddOperator(String symbol, int precedence)
  {
	  // The precedence is fixed at 6, shared with subtraction. This sits between the comparisons
	  // at 8 and multiplication at 5 in the table that Operator registers.
	  super(symbol,6);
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
    // Plain double addition: sums that are too large become Infinity rather than throwing.
    return lhs + rhs;
  }
}
