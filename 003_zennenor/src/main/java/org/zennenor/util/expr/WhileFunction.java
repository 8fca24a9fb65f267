/*
 * while(condition, body) re-evaluates args[0] before each pass and returns the last body value, or
 * the empty string if the body never runs or fewer than two arguments are given.
 */
package org.zennenor.util.expr;

final class WhileFunction extends Function {
	
	WhileFunction(String name) {
		super(name);
	}
	
	public final Object evaluate(Expression args[], ParsedExpression p) {
		if(args == null || args.length < 2) {
			return "";
		}
		Object ret = "";
		while(args[0].evaluateNumber(p) != 0.0D)  {
			ret = args[1].evaluate(p);
		}
		return ret;
	}
}
