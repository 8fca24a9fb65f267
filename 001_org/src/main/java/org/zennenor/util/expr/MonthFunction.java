package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * The Month Function calculates the month of the year (from 0 to 11) given a date.
 */
final class MonthFunction extends DateFunction {
	MonthFunction(String name) {
		super(name);
	}

	public final double applyDate(Date date) {
		calendar.setTime(date);
		return calendar.get(Calendar.MONTH);
	}
}
