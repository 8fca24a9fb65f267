/*
 * Base for functions that extract one calendar field from a date: both call paths check for
 * exactly one argument, build a Date and pass it to the subclass's evaluate.
 */
package org.zennenor.util.expr;

import java.util.Date;

import org.zennenor.util.misc.ValueConverter;

abstract class DateFieldFunction extends NumericFunction {
  public abstract double evaluate(Date d);

  public final double invokeNumber(Object[] args) {
	if(args == null || args.length != 1) {
	  ParsedExpression.warning(null, "function {1} expects one date argument.", getName());
	  return 0.0;
	} else {
	  return evaluate(ValueConverter.asDate(args[0]));
	}
  }

  public final double invoke(double[] args) {
	if(args == null || args.length != 1) {
	  ParsedExpression.warning(null, "function {1} expects one date argument.", getName());
	  return 0.0;
	} else {
	  // A numeric argument is read as epoch milliseconds, and any fraction is dropped.
	  return evaluate(new Date((long) args[0]));
	}
  }

  DateFieldFunction(String name) { super(name); }
}
