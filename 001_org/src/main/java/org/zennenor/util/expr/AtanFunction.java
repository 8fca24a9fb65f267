package org.zennenor.util.expr;

/**
 * <p>
 * A mathematical function for computing the inverse tangent.
 * </p>
 */
final class AtanFunction extends UnaryFunction
{

  /**
   * Constructs a new <code>AtanFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  AtanFunction(String name)
  {
    super(name);
  }

  /**
   * Returns the result of the specified function applied to the specified
   * argument.
   * 
   * @param arg
   *          the argument.
   * 
   * @return a number.
   */
  public final double apply(double arg)
  {
    // The result is in radians, between -pi/2 and pi/2. NaN gives NaN.
    return Math.atan(arg);
  }

}
