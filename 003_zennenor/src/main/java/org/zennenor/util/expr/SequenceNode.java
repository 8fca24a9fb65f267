/*
 * Expression node that evaluates its child nodes in order and yields the last child's value, so
 * earlier children run only for their effects. Its type is the last child's type, or Object when
 * there are no children.
 */
package org.zennenor.util.expr;

public final class SequenceNode implements Cloneable, Expression {

  public SequenceNode(Expression[] children) { this.children = children; }

  public Class getName() {
	if(children == null || children.length == 0) {
	  if(objectType == null)
		objectType = loadClass("java.lang.Object");
	  return objectType;
	}
	return children[children.length - 1].getName();
  }

  /**
   * A null child array gives null, and an empty one also gives null because no child runs.
   */
  public Object evaluate(ParsedExpression cex) {
	if (children == null)
	  return null;

	Object obj = null;
	for(int i = 0; i < children.length; ++i) {
	  obj = children[i].evaluate(cex);
	}
	return obj;
  }

  public double evaluateNumber(ParsedExpression cex) {
	if (children == null || children.length == 0)
	  return 0.0;

	double d = 0.0;
	// Every child is evaluated, not only the last.
	for(int i = 0; i < children.length; ++i) {
	  d = children[i].evaluateNumber(cex);
	}
	return d;
  }

  public boolean checkVariables(Resolver resolver) {
	resolver.isKnown(); // force a call
	if (children == null)
	  return true;

	// Stops at the first child that fails the check.
	for(int i = 0; i < children.length; ++i) {
	  if(!children[i].checkVariables(resolver))
		return false;
	}
	return true;
  }

  public String toString() {
	// Children are separated by commas, e.g. (a,b).
	StringBuffer sb = new StringBuffer("(");
	for(int i = 0; children != null && i < children.length; ++i) {
	  if(i > 0)
		sb.append(",");
	  sb.append(children[i].toString());
	}
	sb.append(")");
	return sb.toString();
  }

  private static Class loadClass(String name) {
	try {
	  return Class.forName(name);
	} catch(ClassNotFoundException e) {
	  throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
  }

  private Expression[] children;
  private static Class objectType;
}
