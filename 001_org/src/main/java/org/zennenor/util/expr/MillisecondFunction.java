package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * The Millisecond Function calculates the millisecond within the second given a date.
 */
final class MillisecondFunction extends DateFunction {
	MillisecondFunction(String name) {
		super(name);
	}

	public final double applyDate(Date date) {
		// Overwrites the calendar field's time before reading, so earlier state does not matter;
		// the range is 0 to 999.
		calendar.setTime(date);
		return calendar.get(Calendar.MILLISECOND);
	}
}
