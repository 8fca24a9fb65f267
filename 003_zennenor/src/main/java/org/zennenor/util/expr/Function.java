/*
 * Base of all callable functions; every constructed instance appends itself to the shared static
 * functions list, which is the registry that name lookups search. The static block must create the
 * list before registering if, while and for, because their constructors add to it. Subclasses
 * receive unevaluated argument expressions, so each one decides when and how often an argument
 * runs.
 */
package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

public abstract class Function {
	
	public Function(String name) {
		this.name = name;
		functions.add(this);
	}
	
	public final String getName() {
		return name;
	}
	
	/**
	 * The default result type is Object.
	 */
	public Class getType() {
		return Object.class;
	}
	
	public MarkerNode createCall(Expression aexpression[]) {
		return new FunctionCall(this, aexpression);
	}
	
	public abstract Object evaluate(Expression aexpression[], ParsedExpression parsedexpression);
	
	public double evaluateNumber(Expression aexpression[], ParsedExpression parsedexpression) {
		Object value;
		if((value = evaluate(aexpression, parsedexpression)) instanceof Number) {
			return ((Number)value).doubleValue();
		} else {
			return 0.0D;
		}
	}
	
	private String name;
	protected static List functions;
	
	static {
		functions = new ArrayList();
		new IfFunction("if");
		new WhileFunction("while");
		new ForFunction("for");
	}
}
