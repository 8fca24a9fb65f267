/*
 * Leaf node holding a fixed double: both evaluation paths return it, its type is always Double,
 * and it never depends on variables.
 */
package org.zennenor.util.expr;

public final class ConstantNode implements Expression {
  public ConstantNode(double d) { value = d; }

  /**
   * Double's Class is looked up once and cached in a static field.
   */
  public Class getName() {
	if(doubleType == null)
	  doubleType = loadClass("java.lang.Double");
	return doubleType;
  }
  public Object evaluate(ParsedExpression cex) { return new Double(value); }
  public double evaluateNumber(ParsedExpression cex) { return value; }
  /**
   * The isKnown answer is ignored, because a constant always passes.
   */
  public boolean checkVariables(Resolver resolver) { resolver.isKnown() /* force a call */; return true; }
  public String toString() { return String.valueOf(value); }

  private static Class loadClass(String name) {
	try {
	  return Class.forName(name);
	} catch(ClassNotFoundException e) {
	  throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
  }
  
  private double value;
  private static Class doubleType;

}
