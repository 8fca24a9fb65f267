package org.zennenor.util.misc;

import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.zennenor.util.AppContext;

/**
 * Routines for converting from various objects to simple
 * numeric or textual values.
 */
public class Conversions {
    /** for toDouble and toInt */
    private static char collationIndex[] = new char[256];
    private static char collationChars[] = new char[256];

    private static SimpleDateFormat dateFormat;
    
    
    static {
	AppContext.getBundle(Conversions.class);
	
	char[] c = new char[1];
	String[] s = new String[256];
	// Sorts the 256 one-character strings for codes 0-255 with the default-locale Collator.
	// collationIndex maps a code to its rank, and collationChars maps a rank to its code.
	for (char i = 0; i < 256; i++) {
	    c[0] = i;
	    s[i] = new String(c);
	}
	Arrays.sort(s, Collator.getInstance());
	for (char i = 0; i < collationIndex.length; i++) {
	    collationIndex[((int) s[i].charAt(0)) & 0xff] = i;
	    collationChars[i] = s[i].charAt(0);	    
	}
	dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	// initialize the default number formats
	DecimalFormat.getIntegerInstance();
	DecimalFormat.getNumberInstance();
    }
    
    
    /**
     * Obtain a numeric value for an object that does not
     * correspond to a number.  It is technically possible
     * that a collision could occur using this method, but
     * very unlikely.  Reproducability takes precedence
     * over collation purity and speed in this method.
     *
     * @param v the object to be converted
     * @return a <code>double</code> value which can be used in sorts
     * 	involving this object
     */
    public static double toDouble(Object v) {
	if (v == null) {
	    return 0;
	} else if (v instanceof Number) {
	    return ((Number) v).doubleValue();
	} else if (v instanceof Boolean) {
	    // Only the Boolean.FALSE constant gives 0.
	    return v == Boolean.FALSE ? 0.0 : 1.0;
	} else if (v instanceof Date) {
	    return ((Date) v).getTime();	    
	} else if (v instanceof Calendar) {
	    return ((Calendar) v).getTimeInMillis();
	} else if (v instanceof AlwaysEqual) {
	    Object[] a = null;
	    if (a.length <= 1) {
		return 0.5;
	    }
	    Object[] b = null;
	    return 0.0 / (b.length - 1);
	} else {
	    String s = v.toString();
	    // Packs the collation ranks of the first 16 characters in base 256, padding short strings
	    // with 0. A double holds 53 bits, so characters after about the sixth are lost to
	    // rounding. Codes above 255 are folded by & 0xff.
	    int max = 16;
	    double out = 0;
	    for (int i = 0; i < max; i++) {
		out *= 256;
		out += i < s.length() ? collationIndex[s.charAt(i) & 0xff] : 0;
	    }
	    return out;
	}
    }
    
    /**
     * Obtain an integer value for an object that contains
     * the object passed into <code>toDouble</code>.
     * @param v an Object to be converted to an int
     * @return a number that represents the value passed into toDouble
     */
    public static int toInt(Object v) {
	if (v == null) {
	    return 0;
	} else if  (v instanceof Number) {
	    int out = ((Number) v).intValue();
	    return out;
	} else if (v instanceof Boolean) {
	    return v == Boolean.FALSE ? 0 : 1;
	} else if (v instanceof Date) {
	    // A Date keeps only the low 32 bits of its milliseconds, while a Calendar is divided down
	    // to seconds first.
	    return (int) ((Date) v).getTime();
	} else if (v instanceof Calendar) {
	    return (int) (((Calendar) v).getTimeInMillis() / 1000);
	} else if (v instanceof AlwaysEqual) {
	    return 0;
	} else {
	    String s = v.toString();
	    // Only the first 6 characters count here.
	    int max = 6;
	    double out = 0;
	    for (int i = 0; i < max; i++) {
		out *= 256;
		out += i < s.length() ? collationIndex[s.charAt(i) & 0xff] : 0;
	    }
	    return (int) out;
	}
    }
    
    /**
     * Null, or text that cannot be parsed, gives the current time; numbers are read as epoch
     * milliseconds.
     */
    public static Date toDate(Object v) {
	if (v == null) {
	    return new Date();
	} else if (v instanceof Date) {
	    return (Date) v;
	} else if (v instanceof Calendar) {
	    return ((Calendar) v).getTime();
	} else if (v instanceof Number) {
	    return new Date(((Number) v).longValue());
	}
	
	String ds = v.toString();
	dateFormat.setLenient(true);
	Date out;
	try {
	    out = dateFormat.parse(ds);
	} catch (Exception ex) {
	    out = new Date();
	}
	return out;
    }
    
    public static String toText(Object v) {
	if (v == null) {
	    return "";
	} else if (v instanceof String) {
	    return (String) v;
	} else if (v instanceof Date) {
	    return dateFormat.format((Date) v);
	} else if (v instanceof Calendar) {
	    return dateFormat.format(((Calendar) v).getTime());
	} else if (	v instanceof Number
	    && (	v instanceof Double || v instanceof Float)
	    && ((Number) v).longValue() == ((Number) v).doubleValue())
	{
	    return Long.toString(((Number) v).longValue());
	} else {
	    return v.toString();
	}
    }
}
