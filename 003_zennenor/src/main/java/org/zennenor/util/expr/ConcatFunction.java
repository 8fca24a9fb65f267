/*
 * Joins the string forms of all its arguments in order into one String; no arguments gives the
 * empty string, and one argument gives just its string form.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.ValueConverter;

final class ConcatFunction extends BuiltinFunction {
  public Class getType() {
	return String.class;
  }

  public Object invoke(Object[] args) {
	if(args == null || args.length == 0)
	  return "";
	else if(args.length == 1)
	  return ValueConverter.asString(args[0]);

	StringBuffer sb = new StringBuffer(ValueConverter.asString(args[0]));
	for(int i = 1; i < args.length; ++i)
	  sb.append(ValueConverter.asString(args[i]));
	return sb.toString();
  }

  ConcatFunction(String name) { super(name); }
}
