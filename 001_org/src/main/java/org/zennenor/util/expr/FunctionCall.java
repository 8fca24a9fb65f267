package org.zennenor.util.expr;

/**
 * A call of a function: its arguments are evaluated before the function applies.
 */
final class FunctionCall extends CallNode {
	FunctionCall(Function function, Expression[] args) {
		super(function, args);
	}
}
