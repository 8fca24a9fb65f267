package org.zennenor.util.expr;

import java.util.Calendar;
import java.util.Date;

/**
 * A numeric field of a date; a number argument counts as milliseconds since 1970, and no argument
 * as now.
 */
abstract class DateFunction extends NumericFunction {
    static Calendar calendar = Calendar.getInstance();

    DateFunction(String name) {
        super(name);
    }

    public abstract double computeDate(Date date);

    public final double computeDoubles(double[] arguments) {
        return computeDate(arguments.length == 0 ? new Date() : new Date((long) arguments[0]));
    }

    public final double computeObjects(Object[] arguments) {
        if (arguments.length > 0 && arguments[0] instanceof Date)
            return computeDate((Date) arguments[0]);
        if (arguments.length > 0 && arguments[0] instanceof Number)
            return computeDate(new Date(((Number) arguments[0]).longValue()));
        return computeDate(new Date());
    }
}
