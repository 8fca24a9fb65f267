/*
 * Returns the minute within the hour, 0 to 59, of a date, using the inherited calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class MinuteFunction extends DateFieldFunction {
  public double evaluate(Date d) {
	calendar.setTime(d);
	return calendar.get(Calendar.MINUTE);
  }
  MinuteFunction(String name) { super(name); }
}
