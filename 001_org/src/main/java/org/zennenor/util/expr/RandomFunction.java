package org.zennenor.util.expr;

/**
 * <p>
 * A mathematical function.
 * </p>
 * <p>
 * This function returns a random number between 0.0 and 1.0.
 * </p>
 */
final class RandomFunction extends DoubleFunction
{

  /**
   * Constructs a new <code>RandomFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  RandomFunction(String name)
  {
    super(name);
  }

  /**
   * Returns the result of the specified function applied to the specified
   * argument.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return a random number.
   */
  public final double applyAsDouble(Object[] args)
  {
    // Arguments are ignored. The value lies in [0.0, 1.0) and is never 1.0.
    return Math.random();
  }

  /**
   * Returns the result of the specified function applied to the specified
   * argument.
   * 
   * @param args
   *          a list of arguments.
   * 
   * @return a random number.
   */
  public final double applyNumeric(double[] args)
  {
    // The numeric path also ignores its arguments, so every evaluation gives a new value.
    return Math.random();
  }

}
