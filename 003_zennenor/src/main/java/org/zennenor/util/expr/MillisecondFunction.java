/*
 * Returns the millisecond within the second, 0 to 999, of a date, using the inherited calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class MillisecondFunction extends DateFieldFunction {
  public double evaluate(Date d) {
	calendar.setTime(d);
	return calendar.get(Calendar.MILLISECOND);
  }
  MillisecondFunction(String name) { super(name); }
}
