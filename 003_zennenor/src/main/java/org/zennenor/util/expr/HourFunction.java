/*
 * Returns the hour of the day, 0 to 23, of a date, using the inherited calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class HourFunction extends DateFieldFunction {
  public double evaluate(Date d) {
	calendar.setTime(d);
	return calendar.get(Calendar.HOUR_OF_DAY);
  }
  HourFunction(String name) { super(name); }
}
