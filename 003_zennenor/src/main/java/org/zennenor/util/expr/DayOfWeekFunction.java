/*
 * Returns the Calendar day of the week, Sunday being 1 and Saturday 7, using the inherited
 * calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class DayOfWeekFunction extends DateFieldFunction {
  public double evaluate(Date d) {
	calendar.setTime(d);
	return calendar.get(Calendar.DAY_OF_WEEK);
  }
  DayOfWeekFunction(String name) { super(name); }
}
