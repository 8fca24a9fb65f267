package org.zennenor.util.expr;

/**
 * <p>
 * A keyword.
 * </p>
 * <p>
 * This is the <code>WHILE</code> function. The syntax of this function is
 * <code>while(condition,expression). In other words, while the condition 
 * evaluates to non-zero, it executes the expression and returns the result of
 * the last execution.</p>
 */
final class WhileFunction extends NamedElement
{

  /**
   * Constructs a new <code>WhileFunction</code> with the specified name.
   * 
   * @param name
   *          the function's name.
   */
  WhileFunction(String name)
  {
    super(name);
  }

  /**
   * Returns the result of the function by evaluating terms and assigning
   * values to the intermediate data.
   * 
   * @param args
   *          a list of arguments.
   * @param context
   *          the parsed expression being evaluated.
   * 
   * @return the result of the function.
   */
  public final Object evaluate(Expression[] args, ParsedExpression context)
  {
    // Fewer than two arguments returns an empty string without evaluating anything. Arguments past
    // the second are ignored.
    if (args == null || args.length < 2)
    {
      return "";
    }
    // If the condition is zero on its first test, the body never runs and this empty string is
    // returned.
    Object r = "";
    // The condition is evaluated again before each pass. The loop has no iteration limit and ends
    // only when the body changes what the condition reads.
    while (args[0].evaluateDouble(context) != 0.0)
    {
      r = args[1].evaluate(context);
    }
    return r;
  }
}
