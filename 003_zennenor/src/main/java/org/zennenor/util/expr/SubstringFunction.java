/*
 * Returns part of the first argument's string form between a start index and an optional end
 * index, clamping bad indices instead of throwing.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.ValueConverter;

final class SubstringFunction extends BuiltinFunction {
  public Class getType() {
	return String.class;
  }

  public Object invoke(Object[] args) {
	if(args == null || args.length == 0)
	  return "";

	String s = ValueConverter.asString(args[0]);
	if(args.length == 1)
	  return s;

	int start = 0;
	if(args[1] instanceof Number)
	  start = ((Number) args[1]).intValue();

	if(s.length() <= start || start < 0)
	  return "";

	if(args.length == 2)
	  return s.substring(start);

	int end = -1;
	if(args[2] instanceof Number)
	  end = ((Number) args[2]).intValue();

	// For hello, (1,3) gives el, an end past 5 becomes 5, and (2,1) widens to (2,3), giving l.
	if(s.length() < end || end < 0)
	  end = s.length();
	if(start >= end)
	  end = start + 1;

	return s.substring(start, end);
  }

  SubstringFunction(String name) { super(name); }
}
