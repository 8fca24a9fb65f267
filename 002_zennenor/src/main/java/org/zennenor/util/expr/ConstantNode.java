/*
 * Evaluation node wrapping a fixed value; it is always constant, returns its value unchanged, and
 * computes its numeric form once and caches it.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.Converter;

public final class ConstantNode implements EvaluationNode {
    
    private Object value;
    private double doubleValue;
    /**
     * Set once evalDouble has computed doubleValue, so parsing and any warning happen only on the
     * first call.
     */
    private boolean doubleValueValid = false;

    public ConstantNode(Object value) {
	this.value = value;
    }

    public Class getType() {
	return value.getClass();
    }

    public boolean isConstant(ParsedExpression parser) { return true; }

    public boolean isLocalConstant(ParsedExpression parser) { return true; }
    
    public Object eval(ParsedExpression parser) {
	return value;
    }
    
    public boolean visit(ExpressionVisitor ev) {
	return ev.visit(this);
    }

    public double evalDouble(ParsedExpression parser) {
	if (doubleValueValid)
	    return doubleValue;
	double ret = 0;
	// Null and the empty string count as 0 without a warning.
	if (value == null || value.equals(""))
	    ret = 0;
	else
	    try {
		ret = Double.parseDouble(value.toString());
	    } catch (NumberFormatException nfe) {
		// Text like "3.5" parses directly; other values warn and then use the general converter.
		ParsedExpression.warning(parser, "a number was expected instead of \"{1}\"", value);
		ret = Converter.toDouble(value);
	    }
	doubleValue = ret;
	doubleValueValid = true;
	return doubleValue;
    }
    
    public String toString() {
	return Converter.toString(value);
    }
    
}
