package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * The Year Function calculates the year given a date.
 */
final class YearFunction extends DateFunction {
	YearFunction(String name) {
		super(name);
	}

	public final double applyDate(Date date) {
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}
}
