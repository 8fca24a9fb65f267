package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * The DayOfWeek Function calculates the day of the week (from 1, Sunday, to 7) given a date.
 */
final class DayOfWeekFunction extends DateFunction {
	DayOfWeekFunction(String name) {
		super(name);
	}

	public final double applyDate(Date date) {
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
}
