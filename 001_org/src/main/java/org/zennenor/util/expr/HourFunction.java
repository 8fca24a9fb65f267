package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * The Hour Function calculates the hour of the day (from 0 to 23) given a date.
 */
final class HourFunction extends DateFunction {
	HourFunction(String name) {
		super(name);
	}

	public final double applyDate(Date date) {
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
}
