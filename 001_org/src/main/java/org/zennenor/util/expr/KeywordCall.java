package org.zennenor.util.expr;

/**
 * A call of a keyword (if, while, for), which evaluates its arguments itself.
 */
final class KeywordCall extends CallNode {
	KeywordCall(NamedElement keyword, Expression[] args) {
		super(keyword, args);
	}
}
