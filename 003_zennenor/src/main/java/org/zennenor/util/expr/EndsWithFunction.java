/*
 * Tests whether the second argument ends with the first, and gives 1.0 or 0.0 so the result can be
 * used in numeric expressions.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.ValueConverter;

/**
 * 1 when the second string ends with the first, else 0.
 */
final class EndsWithFunction extends BinaryFunction {
  public double apply(double a, double b) {
	// Numbers become their Double text, so apply(0, 10) tests whether "10.0" ends with "0.0" and
	// gives 1.0.
	return invokeNumber(new Object[] { String.valueOf(a), String.valueOf(b) });
  }

  public double invokeNumber(Object[] args) {
	// A wrong argument count warns and gives 0.0, the same result as a failed test.
	if(args == null || args.length != 2) {
	  ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
	  return 0.0;
	}
	String s = ValueConverter.asString(args[0]);
	String t = ValueConverter.asString(args[1]);
	return t.endsWith(s) ? 1.0 : 0.0;
  }

  EndsWithFunction(String name) { super(name); }
}
