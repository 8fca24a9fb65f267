package org.zennenor.util.misc;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Conversions of expression values to text and dates.
 */
public final class ValueConverter {
	public static String asString(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Dates stay, numbers are milliseconds, text is parsed in the default format; else null. */
	public static Date asDate(Object o) {
		if (o instanceof Date) {
			return (Date) o;
		}
		if (o instanceof Number) {
			return new Date(((Number) o).longValue());
		}
		if (o != null) {
			try {
				return DateFormat.getDateInstance().parse(o.toString());
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
