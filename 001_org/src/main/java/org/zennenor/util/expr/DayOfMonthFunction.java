package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * The DayOfMonth Function calculates the day of the month (from 1 to 31) given a date.
 */
final class DayOfMonthFunction extends DateFunction {
	DayOfMonthFunction(String name) {
		super(name);
	}

	public final double applyDate(Date date) {
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
}
