/*
 * Loop function: with four or more arguments it evaluates args[0] once, then, while args[1] is
 * nonzero, runs args[3] and then args[2]. It returns the last args[3] value, or args[0]'s value if
 * the body never runs, and the empty string if there are fewer arguments.
 */
package org.zennenor.util.expr;

final class ForFunction extends Function {
	
	ForFunction(String name) {
		super(name);
	}
	
	public final Object evaluate(Expression args[], ParsedExpression p) {
		if(args == null || args.length < 4) {
			return "";
		}
		Object ret = args[0].evaluate(p);
		while(args[1].evaluateNumber(p) != 0.0D) {
			ret = args[3].evaluate(p);
			args[2].evaluate(p);
		}
		return ret;
	}
}
