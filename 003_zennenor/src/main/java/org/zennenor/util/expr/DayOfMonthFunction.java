/*
 * Returns the day of the month, 1 to 31, of a date, using the inherited calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class DayOfMonthFunction extends DateFieldFunction {
  public double evaluate(Date d) {
	calendar.setTime(d);
	return calendar.get(Calendar.DAY_OF_MONTH);
  }
  DayOfMonthFunction(String name) { super(name); }
}
