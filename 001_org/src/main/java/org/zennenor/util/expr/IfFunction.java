package org.zennenor.util.expr;

/**
 * <p>
 * A keyword.
 * </p>
 * <p>
 * This is the <code>IF</code> function:
 * <code>if(condition,expression1,expression2)</code>. If the condition is
 * non-zero, the value of <code>expression1</code> is returned, otherwise the
 * value of <code>expression2</code>. Only that expression is evaluated.
 * </p>
 */
final class IfFunction extends NamedElement
{

  IfFunction(String name)
  {
    super(name);
  }

  public final Object evaluate(Expression[] args, ParsedExpression context)
  {
    if (args == null || args.length == 0)
    {
      return "";
    }
    if (args[0].evaluateDouble(context) != 0.0)
    {
      return args.length > 1 ? args[1].evaluate(context) : "";
    }
    return args.length > 2 ? args[2].evaluate(context) : "";
  }
}
