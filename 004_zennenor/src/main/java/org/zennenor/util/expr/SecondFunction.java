/*
 * Returns the second of the minute, 0 to 59, by loading the date into the inherited calendar.
 */
package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

final class SecondFunction extends DateFunction
{
	SecondFunction(String name)
	{
		super(name);
	}

	public final double computeDate(Date date)
	{
		calendar.setTime(date);
		return calendar.get(Calendar.SECOND);
	}
}
