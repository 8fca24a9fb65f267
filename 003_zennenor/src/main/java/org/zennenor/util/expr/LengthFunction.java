/*
 * Returns the character count of its single argument's string form as a Double; any other argument
 * count logs a warning and gives 0.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.ValueConverter;

final class LengthFunction extends BuiltinFunction {
  public Class getType() {
	return Double.class;
  }

  public Object invoke(Object[] args) {
	return new Double(invokeNumber(args));
  }

  public double invokeNumber(Object[] args) {
	if(args == null || args.length != 1) {
	  ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());
	  return 0.0;
	} else {
	  return ValueConverter.asString(args[0]).length();
	}
  }

  LengthFunction(String name) { super(name); }
}
