/*
 * Returns the Calendar YEAR field of a date, using the inherited calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class YearFunction extends DateFieldFunction {
  public double evaluate(Date d) {
	calendar.setTime(d);
	return calendar.get(Calendar.YEAR);
  }
  YearFunction(String name) { super(name); }
}
