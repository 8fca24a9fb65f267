/*
 * Replaces every match of the regular expression in the second argument, within the first
 * argument's string form, by the third; a-b-c, -, + gives a+b+c.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.ValueConverter;

final class ReplaceAllFunction extends BuiltinFunction {
  public Class getType() {
	return String.class;
  }

  public Object invoke(Object[] args) {
	if(args == null || args.length != 3) {
	  ParsedExpression.warning(null, "function {1} expects three and only three arguments.", getName());
	  return "";
	} else {
	  return ValueConverter.asString(args[0]).replaceAll(ValueConverter.asString(args[1]), ValueConverter.asString(args[2]));
	}
  }

  ReplaceAllFunction(String name) { super(name); }
}
