package org.zennenor.util.expr;

/**
 * <p>
 * A mathematical function for computing the floor.
 * </p>
 */
final class FloorFunction extends UnaryFunction
{

  /**
   * Constructs a new <code>FloorFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  FloorFunction(String name)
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
    // Rounds toward negative infinity, so -1.5 gives -2.0. The result stays a double.
    return Math.floor(arg);
  }

}
