/*
 * Returns the second within the minute, 0 to 59, of a date, using the inherited calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class SecondFunction extends DateFieldFunction {
  public double evaluate(Date d) {
	calendar.setTime(d);
	return calendar.get(Calendar.SECOND);
  }
  SecondFunction(String name) { super(name); }
}
