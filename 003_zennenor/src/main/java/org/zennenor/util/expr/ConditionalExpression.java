/*
 * Ternary expression node: a numeric condition picks which of two sub-expressions is evaluated,
 * and only that one runs. The result type is fixed in the constructor as the wider of the two
 * branch types, or Object when neither is assignable to the other. The condition is attached
 * afterwards through setCondition and must be set before evaluation.
 */
package org.zennenor.util.expr;

public final class ConditionalExpression implements Cloneable, Expression {
	
	public ConditionalExpression(Expression trueExpression, Expression falseExpression) {
		this.trueExpression = trueExpression;
		this.falseExpression = falseExpression;
		Class c1 = trueExpression.getName();
		Class c2 = falseExpression.getName();
		Class ret = null;
		// E.g. Number and Double give Number; String and Double have no such relation and fall
		// through to Object, which is loaded once and cached in objectClass.
		if(c1.isAssignableFrom(c2)) {
			ret = c1;
		} else if(c2.isAssignableFrom(c1)) {
			ret = c2;
		} else if(objectClass == null) {
			ret = objectClass = loadClass("java.lang.Object");
		} else {
			ret = objectClass;
		}
		type = ret;
	}
	
	public final void setCondition(Expression expression) {
		condition = expression;
	}
	
	public final Class getName() {
		return type;
	}
	
	public final Object evaluate(ParsedExpression p) {
		double condition;
		condition = this.condition.evaluateNumber(p);
		// Any nonzero value, NaN included, selects the true branch.
		return condition != 0.0D ? trueExpression.evaluate(p) : falseExpression.evaluate(p);
	}
	
	public final double evaluateNumber(ParsedExpression p) {
		double condition;
		condition = this.condition.evaluateNumber(p);
		return condition != 0.0D ? trueExpression.evaluateNumber(p) : falseExpression.evaluateNumber(p);
	}
	
	public final boolean checkVariables(Resolver resolver) {
		if(!resolver.isKnown()) {
			;
		}
		if(condition != null && !condition.checkVariables(resolver)) {
			return false;
		}
		if(trueExpression != null && !trueExpression.checkVariables(resolver)) {
			return false;
		}
		return falseExpression == null || falseExpression.checkVariables(resolver);
	}
	
	public final String toString() {
		if(condition == null) {
			return "null";
		} else {
			return condition.toString() + "?" + trueExpression.toString() + ":" + falseExpression.toString();
		}
	}
	
	private static Class loadClass(String x0) {
		try {
			return Class.forName(x0);
		} catch(ClassNotFoundException x1) {
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(x1);
		}
	}
	
	private Expression condition;
	private Expression trueExpression;
	private Expression falseExpression;
	private Class type;
	private static Class objectClass;
}
