/*
 * Converts a value to a Number: a date gives its epoch milliseconds, a number is unchanged, and
 * text is parsed as a Double or with a DecimalFormat pattern given second. Any failure warns and
 * gives 0.0.
 */
package org.zennenor.util.expr;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

import org.zennenor.util.misc.ValueConverter;

/**
 * toNumber(value [, pattern]): a date gives its epoch milliseconds, text is parsed with the
 * pattern or as a plain number.
 */
final class ToNumberFunction extends BuiltinFunction {
  public Class getType() {
	return Number.class;
  }

  public Object invoke(Object[] args) {
	// With no arguments the result is 0.0, and no warning is given.
	if(args == null || args.length == 0)
	  return new Double(0.0);
	if(args[0] instanceof Date)
	  return new Double(((Date) args[0]).getTime());
	// A Number is returned as it is, so an Integer stays an Integer.
	if(args[0] instanceof Number)
	  return args[0];
	String s = ValueConverter.asString(args[0]);
	try {
	  if(args.length == 1)
		return Double.valueOf(s);
	  // DecimalFormat.parse reads from the start and may stop early: with the pattern "#,##0", the
	  // text "1,234abc" gives 1234.
	  return new DecimalFormat(ValueConverter.asString(args[1])).parse(s);
	} catch(NumberFormatException e) {
	  // Both kinds of failure give the same warning, naming the function and the text that could
	  // not be converted.
	  ParsedExpression.warning(null, "function {1} cannot convert parameter {2}.", new Object[] { getName(), s });
	} catch(ParseException e) {
	  ParsedExpression.warning(null, "function {1} cannot convert parameter {2}.", new Object[] { getName(), s });
	}
	return new Double(0.0);
  }

  ToNumberFunction(String name) { super(name); }
}
