package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The abstract base class for named elements in expressions.
 * </p>
 * <p>
 * This is the abstract base class for functions and keywords used in
 * expressions. These are named elements with respect to parsing. In other
 * words, the parser uses this class to resolve names to nodes.
 * </p>
 * <p>
 * The constructor of these function classes adds them to a list of
 * functions. The list of functions can be obtained by calling the
 * <code>getFunctions</code> method.
 * </p>
 * <p>
 * The method <code>findFunction</code> will find a function by name in the
 * default list of functions used by the <code>ParsedExpression</code>
 * class.
 * </p>
 */
public abstract class NamedElement
{

  /**
   * The list of functions that have been defined.
   */
  protected static List registry = new ArrayList();

  /**
   * This is the <code>IF</code> function. The syntax of this function is
   * <code>if(condition,expression1,expression2)</code>. If the condition
   * returns a non-zero value, then the value of <code>expression1</code>
   * is returned. Otherwise, this function returns the value of
   * <code>expression2</code>.
   */
  static
  {
    // This block must stay below the registry declaration, because static initializers run in
    // textual order and each constructor adds to that list.
    new IfFunction("if");
    // This is the <code>WHILE</code> function. The syntax of this function is
    // <code>while(condition,expression). In other words, while the condition
    // evaluates
    // to non-zero, it executes the expression and returns the result of
    // the last execution.</p>
    new WhileFunction("while");
    // This is the <code>FOR</code> function. The syntax of this function is
    // <code>for(initialization,condition,iteration,expression).
    new ForFunction("for");
  }

  /**
   * Constructs a new <code>Function</code> object with the specified name.
   * 
   * @param sz
   *          the name of the function.
   */
  public NamedElement(String sz)
  {
    // Every construction registers the element globally. Names are not checked for duplicates, so
    // an earlier element with the same name hides a later one in findFunction.
    name = sz;
    registry.add(this);
  }

  /** The name of this function. */
  private String name;

  /**
   * Returns the name of this function.
   * 
   * @return the name of this function.
   */
  public final String getName()
  {
    return name;
  }

  /**
   * Returns the type of this function, or the return type of this
   * function.
   * 
   * @return the function's type.
   */
  public Class getType()
  {
    // The default type is Object.
    return Object.class;
  }

  /**
   * Instantiates a node with the specified parameters.
   * 
   * @param list
   *          a list of expression nodes.
   * 
   * @return a function node.
   */
  public CallNode createNode(Expression[] list)
  {
    // KeywordCall receives the unevaluated expressions, which lets keywords decide whether, and
    // how often, to evaluate each one.
    return new KeywordCall(this, list);
  }

  /**
   * Evaluates the function by evaluating terms and assigning values to the
   * intermediate data.
   * 
   * @param list
   *          a list of parameters for this function.
   * @param context
   *          the parsed expression which is being evaluated.
   * 
   * @return a value resulting from evaluating the function.
   */
  public abstract Object evaluate(Expression[] list,
    ParsedExpression context);

  /**
   * Evaluates the function by evaluating terms and assigning values to the
   * intermediate data, and returning a double value.
   * 
   * @param list
   *          a list of parameters for this function.
   * @param context
   *          the parsed expression which is being evaluated.
   * 
   * @return a double resulting from evaluating the function.
   */
  public double evaluateDouble(Expression[] list, ParsedExpression context)
  {
    Object v;
    // Results that are not Numbers, such as null or strings, become 0.0 rather than being parsed.
    if ((v = evaluate(list, context)) instanceof Number)
    {
      return ((Number)v).doubleValue();
    }
    return 0.0;
  }

}
