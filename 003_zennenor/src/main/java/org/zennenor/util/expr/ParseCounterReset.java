/*
 * Runnable that sets ParsedExpression's static counter back to zero.
 */
package org.zennenor.util.expr;

final class ParseCounterReset implements Runnable {
  public void run() {
	ParsedExpression.counter = 0;
  }
}
