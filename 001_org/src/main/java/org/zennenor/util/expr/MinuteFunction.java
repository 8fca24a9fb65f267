package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * The Minute Function calculates the minute of the hour (from 0 to 59) given a date.
 */
final class MinuteFunction extends DateFunction {
	MinuteFunction(String name) {
		super(name);
	}

	public final double applyDate(Date date) {
		// Overwrites the calendar field's time before reading, so earlier state does not matter;
		// the range is 0 to 59.
		calendar.setTime(date);
		return calendar.get(Calendar.MINUTE);
	}
}
