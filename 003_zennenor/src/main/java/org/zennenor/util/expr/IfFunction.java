/*
 * if(condition, then, else) evaluates only the chosen branch: a nonzero condition, NaN included,
 * picks args[1] and zero picks args[2]. A missing branch or no arguments gives the empty string.
 */
package org.zennenor.util.expr;

final class IfFunction extends Function {
	
	IfFunction(String name) {
		super(name);
	}
	
	public final Object evaluate(Expression args[], ParsedExpression p) {
		if(args == null || args.length == 0) {
			return "";
		}
		double b;
		if((b = args[0].evaluateNumber(p)) != 0.0D && args.length > 1) {
			return args[1].evaluate(p);
		} else
		if(b == 0.0D && args.length > 2) {
			return args[2].evaluate(p);
		} else {
			return "";
		}
	}
}
