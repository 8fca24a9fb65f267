package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for named functions. Constructing an instance adds it to the shared functions list,
 * which is what makes it findable.
 */
public abstract class Function {
	
	public Function(String name) {
		this.name = name;
		functions.add(this);
	}
	
	public final String getName() {
		return name;
	}
	
	/**
	 * The default result type is Object, resolved once and cached.
	 */
	public Class getType() {
		if(objectClass == null) {
			return objectClass = loadClass("java.lang.Object");
		} else {
			return objectClass;
		}
	}
	
	public MarkerNode createCall(Expression aexpression[]) {
		return new FunctionCall(this, aexpression);
	}
	
	public abstract Object evaluate(Expression aexpression[], ParsedExpression parsedexpression);
	
	/**
	 * A result that is not a Number, null included, counts as 0.0.
	 */
	public double evaluateNumber(Expression aexpression[], ParsedExpression parsedexpression) {
		Object value;
		if((value = evaluate(aexpression, parsedexpression)) instanceof Number) {
			return ((Number)value).doubleValue();
		} else {
			return 0.0D;
		}
	}
	
	static Class loadClass(String x0) {
		try {
			return Class.forName(x0);
		} catch(ClassNotFoundException x1) {
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(x1);
		}
	}
	
	private String name;
	private static Class objectClass;
	protected static List functions;
	
	static {
		functions = new ArrayList();
		new IfFunction("if");
		new WhileFunction("while");
		new ForFunction("for");
	}
}
