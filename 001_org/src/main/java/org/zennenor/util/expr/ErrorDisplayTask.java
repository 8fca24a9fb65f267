package org.zennenor.util.expr;

/**
 * Posted on the first warning of a parse; once the event thread runs it, errors are displayed
 * again.
 */
final class ErrorDisplayTask implements Runnable {
	public void run() {
		ParsedExpression.errorCount = 0;
	}
}
