package org.zennenor.util.expr;

import org.zennenor.util.misc.Converter;

/**

   StackFrame stores variable values; doubles are kept unboxed.

*/
public class StackFrame {
    /**
     * Placed in values to mean the real value is the double at the same index in dvalues. Tested
     * by identity only.
     */
    static Object referenceToDouble = new Object();

    protected double[] dvalues = null;
    protected Object[] values = null;

    public StackFrame(int len) {
        init(len);
    }

    /**
       allocate the array of variables.
       A length of 0 releases both arrays.
    */
    public void init(int len) {
        // Arrays are reallocated only when the length changes. Otherwise old contents stay.
        if (len == 0) {
            values = null;
            dvalues = null;
        } else {
            if (values == null || values.length != len) {
                values = new Object[len];
            }
            if (dvalues == null || dvalues.length != len) {
                dvalues = new double[len];
            }
        }
    }

    /**
     * get the number of variables in this stack frame.
     */
    public int getLength() {
        if (values == null) {
            return 0;
        }
        return values.length;
    }

    /**
     * get the value of this stack frame.
     */
    final public Object getValue(int index) {
        // An index past the end yields null. The first read of a stored double replaces the
        // sentinel with its boxed value, so later reads return that object.
        if (index < values.length) {
            Object ret = values[index];

            if (ret != referenceToDouble) {
                return ret;
            }
            values[index] = dvalues[index];
            return values[index];
        }
        return null;
    }

    /**
     * get the value of this stack frame, converted to a double, if needed.
     */
    final public double getDouble(int index) {
        // An index past the end yields 0.
        if (index < values.length) {
            Object ret = values[index];

            if (ret != referenceToDouble) {
                return Converter.toDouble(ret);
            }
            return dvalues[index];
        }
        return 0;
    }

    /**
     * set the value of this stack frame.
     */
    final public void setValue(int index, Object value) {
        // Storing an object overrides any stored double. Writes past the end are ignored.
        if (index < values.length) {
            values[index] = value;
        }
    }

    /**
     * set the value of this stack frame.
     */
    final public void setDouble(int index, double value) {
        if (index < values.length) {
            dvalues[index] = value;
            values[index] = referenceToDouble;
        }
    }
}
