package org.zennenor.util.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Converts the values of expressions and bean files to numbers, text and dates.
 */
public class Conversions
{
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Numbers give their value, booleans 0 or 1, dates their milliseconds; text is parsed as a
	 * number and gives 0 when it is none.
	 */
	public static double toDouble(Object v)
	{
		if (v == null)
			return 0;
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue() ? 1.0 : 0.0;
		if (v instanceof Date)
			return ((Date) v).getTime();
		if (v instanceof Calendar)
			return ((Calendar) v).getTimeInMillis();
		try
		{
			return Double.parseDouble(v.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static int toInt(Object v)
	{
		return (int) toDouble(v);
	}

	public static double asDouble(Object v)
	{
		return toDouble(v);
	}

	/** Null gives "", dates are written as yyyy/MM/dd HH:mm:ss, whole numbers without ".0". */
	public static String toText(Object v)
	{
		if (v == null)
			return "";
		if (v instanceof String)
			return (String) v;
		if (v instanceof Date)
			return dateFormat.format((Date) v);
		if (v instanceof Calendar)
			return dateFormat.format(((Calendar) v).getTime());
		if ((v instanceof Double || v instanceof Float) && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())
			&& !Double.isInfinite(((Number) v).doubleValue()))
			return String.valueOf(((Number) v).longValue());
		return v.toString();
	}

	public static String asString(Object v)
	{
		return toText(v);
	}

	/** Numbers are milliseconds; text that cannot be read as a date gives the current time. */
	public static Date asDate(Object v)
	{
		if (v instanceof Date)
			return (Date) v;
		if (v instanceof Calendar)
			return ((Calendar) v).getTime();
		if (v instanceof Number)
			return new Date(((Number) v).longValue());
		try
		{
			return dateFormat.parse(toText(v));
		}
		catch (Exception e)
		{
			return new Date();
		}
	}
}
