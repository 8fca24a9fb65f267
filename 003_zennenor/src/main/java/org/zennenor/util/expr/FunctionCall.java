/*
 * Expression node for a call: it holds the Function and its argument expressions and forwards
 * evaluation to the function, passing the arguments unevaluated.
 */
package org.zennenor.util.expr;

public class FunctionCall implements MarkerNode {
	
	public FunctionCall(Function function, Expression args[]) {
		this.function = function;
		createCall(args);
	}
	
	/**
	 * Always returns true; the constructor uses it to store the initial arguments.
	 */
	public boolean createCall(Expression args[]) {
		arguments = args;
		return true;
	}
	
	public Object evaluate(ParsedExpression p) {
		return function.evaluate(arguments, p);
	}
	
	public double evaluateNumber(ParsedExpression p) {
		return function.evaluateNumber(arguments, p);
	}
	
	public final Class getName() {
		return function.getType();
	}
	
	public final boolean checkVariables(Resolver resolver) {
		if(!resolver.isKnown()) {
			;
		}
		// A call with null arguments has nothing to check and passes; otherwise the first failing
		// argument stops the scan.
		if(arguments == null) {
			return true;
		}
		for(int i = 0; i < arguments.length; i++) {
			if(!arguments[i].checkVariables(resolver)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Produces name(arg,arg,...), or name() when arguments is null.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(function.getName());
		buf.append("(");
		for(int i = 0; arguments != null && i < arguments.length; i++) {
			if(i > 0) {
				buf.append(",");
			}
			buf.append(arguments[i].toString());
		}
		
		buf.append(")");
		return buf.toString();
	}
	
	Function function;
	protected Expression arguments[];
}
