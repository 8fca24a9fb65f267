/*
 * Converts values loosely between numbers, booleans, dates and text, falling back instead of
 * failing. Numbers go through Number, true and false become 1 and 0, dates their milliseconds,
 * text is parsed after trimming, and unparseable text gives NaN.
 */
package org.zennenor.util.misc;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/** Loose conversions of values (numbers, booleans, dates, texts) to one another. */
public class Converter {
	public static double toDouble(Object v) {
		if (v == null) return 0;
		if (v instanceof Number) return ((Number)v).doubleValue();
		if (v instanceof Boolean) return ((Boolean)v).booleanValue() ? 1 : 0;
		if (v instanceof Date) return ((Date)v).getTime();
		try {
			return Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	public static int toInteger(Object v) {
		if (v instanceof Number) return ((Number)v).intValue();
		return (int)toDouble(v);
	}

	public static String toString(Object v) {
		if (v == null) return "";
		return v.toString();
	}

	public static Date toDate(Object v) {
		if (v instanceof Date) return (Date)v;
		if (v instanceof Number) return new Date(((Number)v).longValue());
		try {
			return DateFormat.getDateInstance().parse(toString(v));
		} catch (ParseException e) {
			return new Date((long)toDouble(v));
		}
	}
}
