package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * The Second Function calculates the second of the minute (from 0 to 59) given a date.
 */
final class SecondFunction extends DateFunction {
	SecondFunction(String name) {
		super(name);
	}

	public final double applyDate(Date date) {
		calendar.setTime(date);
		return calendar.get(Calendar.SECOND);
	}
}
