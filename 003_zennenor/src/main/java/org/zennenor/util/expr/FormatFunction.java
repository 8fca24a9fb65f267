/*
 * Formats its first argument with the pattern in its second: a Date goes through SimpleDateFormat,
 * a Number through DecimalFormat, and anything else, or a call with no pattern, becomes its plain
 * string form.
 */
package org.zennenor.util.expr;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.zennenor.util.misc.ValueConverter;

final class FormatFunction extends BuiltinFunction {
  public Class getType() {
	return String.class;
  }

  public Object invoke(Object[] args) {
	if(args == null || args.length == 0)
	  return "";

	if(args.length == 1 || args[1] == null)
	  return ValueConverter.asString(args[0]);

	if(args[0] instanceof Date) {
	  // The last formatter of each kind is reused while its pattern still matches, so repeated
	  // calls with one pattern build it once.
	  if(patternDateFormat == null || !patternDateFormat.toPattern().equals(ValueConverter.asString(args[1])))
		patternDateFormat = new SimpleDateFormat(ValueConverter.asString(args[1]));
	  return patternDateFormat.format(args[0]);
	} else if(args[0] instanceof Number) {
	  if(numberFormat == null || !numberFormat.toPattern().equals(args[1].toString()))
		numberFormat = new DecimalFormat(args[1].toString());
	  // 3.14159 with pattern 0.00 gives 3.14.
	  return numberFormat.format(args[0]);
	}

	return ValueConverter.asString(args[0]);
  }
  FormatFunction(String name) { super(name); }

  private DecimalFormat numberFormat;
  private SimpleDateFormat patternDateFormat;
}
