/*
 * Binary expression node pairing an Operator with left and right child nodes. Children are
 * attached through setLeft and setRight, and unary minus is encoded as subtraction from a shared
 * zero constant. Evaluation computes both children as doubles, treats a missing child as 0, and
 * applies the operator.
 */
package org.zennenor.util.expr;

public final class OperatorNode implements Expression {

  public OperatorNode(Operator op) {
    operator = op;
    left = right = null;
  }

  public void setLeft(Expression node) {
    left = node;
  }

  /**
   * When the right slot is taken, the node is passed down the chain of right-hand OperatorNodes
   * until an empty slot is found; if the chain ends at a non-operator node, a parse-error warning
   * is logged and the node is dropped.
   */
  public void setRight(Expression node) {
    if(right == null)
      right = node;
    else if(right instanceof OperatorNode)
	  ((OperatorNode) right).setRight(node);
	else
	  ParsedExpression.warning(null, "parse error at {1}", toString());
  }

  public boolean isUnaryMinus() {
	return (operator.getSymbol() == "-") ? true : false;
  }

  public void setLeftToZero() {
	left = zero;
  }

  public int getPrecedence() {
	// A minus whose left child is the shared zero node reports precedence 1, binding tighter than
	// every registered operator, the tightest of which is ^ at 3.
	boolean unaryMinus = isUnaryMinus() && left == zero;
	if(unaryMinus) return 1;
	else return operator.getPrecedence();
  }

  public Class getName() {
	if(doubleType == null)
	  doubleType = loadClass("java.lang.Double");
	return doubleType;
  }
  public Object evaluate(ParsedExpression cex) { return new Double(evaluateNumber(cex)); }
  public double evaluateNumber(ParsedExpression cex) {
    double a = (left == null) ? 0 : left.evaluateNumber(cex);
    double b = (right == null) ? 0 : right.evaluateNumber(cex);
    return operator.apply(a, b);
  }
  public boolean checkVariables(Resolver resolver) {
	resolver.isKnown(); // force a call
	if(right != null)
	  if(!right.checkVariables(resolver)) return false;
	if(left != null)
	  if(!left.checkVariables(resolver)) return false;
	return true;
  }
  public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append(operator.getSymbol());
	buf.append("(");
	buf.append(left == null ? "null" : left.toString());
	buf.append(", ");
	buf.append(right == null ? "null" : right.toString());
	buf.append(")");
	return buf.toString();
  }

  private static Class loadClass(String name) {
	try {
	  return Class.forName(name);
	} catch(ClassNotFoundException e) {
	  throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
  }

  private Operator operator;
  private Expression left, right;
  private static ConstantNode zero = new ConstantNode(0.0);
  private static Class doubleType;
}
