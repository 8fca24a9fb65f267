/*
 * Constant leaf node holding one value. Its numeric form is parsed on the first evaluateNumber
 * call and cached in number, so later calls skip parsing and the warning fires at most once.
 */
package org.zennenor.util.expr;

import org.zennenor.util.misc.ValueConverter;
import org.zennenor.util.misc.Values;

public final class Literal implements Expression {
	
	public Literal(Object o) {
		parsed = false;
		value = o;
	}
	
	public final Class getName() {
		// value must be non-null here, since getClass is called on it.
		return value.getClass();
	}
	
	public final Object evaluate(ParsedExpression p) {
		return value;
	}
	
	public final boolean checkVariables(Resolver r) {
		return r.isKnown();
	}
	
	public final double evaluateNumber(ParsedExpression p) {
		if(!parsed) {
			// null and the empty string count as 0.0 with no warning; any other value's text is
			// parsed, e.g. "3.5" gives 3.5.
			if(value == null || value.equals("")) {
				number = 0.0D;
			} else {
				try {
					number = Double.parseDouble(value.toString());
				} catch(NumberFormatException e) {
					ParsedExpression.warning(p, "a number was expected instead of \"{1}\"", value);
					number = Values.toDouble(value);
				}
			}
			parsed = true;
		}
		return number;
	}
	
	public final String toString() {
		return ValueConverter.asString(value);
	}
	
	private boolean parsed;
	private double number;
	private Object value;
}
