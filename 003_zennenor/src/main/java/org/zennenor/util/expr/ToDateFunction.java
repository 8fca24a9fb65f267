package org.zennenor.util.expr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.zennenor.util.misc.ValueConverter;

/**
 * toDate(value [, pattern]): a number is taken as epoch milliseconds, text is parsed with the
 * pattern or the short date-time format.
 */
final class ToDateFunction extends BuiltinFunction {
  public Class getType() {
	return Date.class;
  }

  public Object invoke(Object[] args) {
	if(args == null || args.length == 0)
	  return new Date();
	if(args[0] instanceof Number)
	  return new Date(((Number) args[0]).longValue());
	try {
	  if(args.length == 1)
		return dateFormat.parseObject(ValueConverter.asString(args[0]));
	  String pattern = ValueConverter.asString(args[1]);
	  if(sdf == null || !pattern.equals(text)) {
		sdf = new SimpleDateFormat(pattern);
		text = pattern;
	  }
	  return sdf.parseObject(ValueConverter.asString(args[0]));
	} catch(ParseException e) {
	  ParsedExpression.warning(null, "could not parse date {1}", args[0]);
	}
	return new Date();
  }

  ToDateFunction(String name) { super(name); }
}
