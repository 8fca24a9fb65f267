package org.zennenor.util.expr;

/**
 * <p>
 * A keyword.
 * </p>
 * <p>
 * This is the <code>FOR</code> function:
 * <code>for(initialization,condition,iteration,expression)</code>. It
 * evaluates the initialization, then while the condition is non-zero the
 * expression and the iteration, and returns the result of the last
 * execution of the expression.
 * </p>
 */
final class ForFunction extends NamedElement
{

  ForFunction(String name)
  {
    super(name);
  }

  public final Object evaluate(Expression[] args, ParsedExpression context)
  {
    if (args == null || args.length < 4)
    {
      return "";
    }
    Object r = "";
    args[0].evaluate(context);
    while (args[1].evaluateDouble(context) != 0.0)
    {
      r = args[3].evaluate(context);
      args[2].evaluate(context);
    }
    return r;
  }
}
