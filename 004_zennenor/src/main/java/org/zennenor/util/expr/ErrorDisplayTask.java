package org.zennenor.util.expr;

/**
 * Runs once the warnings of a parse are shown, so the next parse reports its errors again.
 */
final class ErrorDisplayTask implements Runnable {
    public void run() {
        ParsedExpression.errorCount = 0;
    }
}
