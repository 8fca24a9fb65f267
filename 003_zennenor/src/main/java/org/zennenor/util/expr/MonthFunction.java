/*
 * Returns the zero-based Calendar month of a date, January being 0, using the inherited calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class MonthFunction extends DateFieldFunction {
  public double evaluate(Date d) {
	calendar.setTime(d);
	return calendar.get(Calendar.MONTH);
  }
  MonthFunction(String name) { super(name); }
}
