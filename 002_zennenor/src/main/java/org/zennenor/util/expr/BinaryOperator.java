/*
 * Defines the expression language's binary operators as singletons, each with a symbol, a priority
 * and a numeric eval. The static block builds one anonymous subclass per operator, and each
 * constructor call registers it in knownOperators, where find looks it up by symbol. Object
 * operands are converted to doubles unless an operator overrides the Object form.
 */
package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.misc.Converter;

public abstract class BinaryOperator {
    private String name;
    private int priority;
    private int numparams = 2;

    public final String getName() { return name; }
    /** lower priority means higher precedence. priority for '&&' is 13. */
    public final int getPriority() { return priority; }
    public final int getArity() { return numparams; }
    public abstract double eval(double operand1, double operand2);
    public double eval(Object operand1, Object operand2) {
	return eval(Converter.toDouble(operand1), Converter.toDouble(operand2));
    }
    
    private BinaryOperator(String name, int priority) {
	this.name = name;
	this.priority = priority;
	knownOperators.add(this);
    }


    /**
     * Must stay above the static block: static initializers run in text order, so the constructors
     * would otherwise add to a null list.
     */
    private static List knownOperators = new ArrayList();

    /**
     * Linear scan returning the first operator whose symbol equals name exactly, or null for an
     * unknown symbol.
     */
    public static BinaryOperator find(String name) {
	for (int i = 0; i < knownOperators.size(); i ++) {
	    BinaryOperator op = (BinaryOperator) knownOperators.get(i);
	    if (op.getName().equals(name))
		return op;
	}
	return null;
    }

    static {
	// Logical operators treat any nonzero value as true and return 1 or 0; for example 0 || 2.5
	// gives 1.
	new BinaryOperator("||", 14) { final public double eval(double d1, double d2) { return (d1 != 0 || d2 != 0) ? 1 : 0; } };
	new BinaryOperator("&&", 13) { final public double eval(double d1, double d2) { return (d1 != 0 && d2 != 0) ? 1 : 0; } };
	
	// Equality on objects uses equals, with two nulls counting as equal, so strings compare by
	// content instead of by numeric conversion.
	new BinaryOperator("==", 9) { final public double eval(double d1, double d2) { return (d1 == d2) ? 1 : 0; } public double eval(Object o1, Object o2) { return (o1 == null ? o2 == null : o1.equals(o2)) ? 1 : 0; }};
	new BinaryOperator("!=", 9) { final public double eval(double d1, double d2) { return (d1 != d2) ? 1 : 0; } public double eval(Object o1, Object o2) { return (o1 == null ? o2 != null : !o1.equals(o2)) ? 1 : 0; }};
	// Two Comparable operands of the same class are ordered by compareTo, so "abc" < "abd" gives
	// 1; operands of different classes fall back to numeric comparison.
	new BinaryOperator(">=", 8) { final public double eval(double d1, double d2) { return (d1 >= d2) ? 1 : 0; } public final double eval(Object o1, Object o2) { return (o1 instanceof Comparable && o2 instanceof Comparable && o1.getClass() == o2.getClass()) ? ((Comparable) o1).compareTo(o2) >= 0 ? 1 : 0 : super.eval(o1, o2); }};
	new BinaryOperator("<=", 8) { final public double eval(double d1, double d2) { return (d1 <= d2) ? 1 : 0; } public final double eval(Object o1, Object o2) { return (o1 instanceof Comparable && o2 instanceof Comparable && o1.getClass() == o2.getClass()) ? ((Comparable) o1).compareTo(o2) <= 0 ? 1 : 0 : super.eval(o1, o2); }};
	new BinaryOperator(">", 8) { final public double eval(double d1, double d2) { return (d1 > d2) ? 1 : 0; } public final double eval(Object o1, Object o2) { return (o1 instanceof Comparable && o2 instanceof Comparable && o1.getClass() == o2.getClass()) ? ((Comparable) o1).compareTo(o2) > 0 ? 1 : 0 : super.eval(o1, o2); }};
	new BinaryOperator("<", 8) { final public double eval(double d1, double d2) { return (d1 < d2) ? 1 : 0; } public final double eval(Object o1, Object o2) { return (o1 instanceof Comparable && o2 instanceof Comparable && o1.getClass() == o2.getClass()) ? ((Comparable) o1).compareTo(o2) < 0 ? 1 : 0 : super.eval(o1, o2); }};

	new BinaryOperator("+", 6) { final public double eval(double d1, double d2) { return d1 + d2; } };
	new BinaryOperator("-", 6) { final public double eval(double d1, double d2) { return d1 - d2; } };

	new BinaryOperator("*", 5) { final public double eval(double d1, double d2) { return d1 * d2; } };
	new BinaryOperator("/", 5) { final public double eval(double d1, double d2) { return d1 / d2; } };	
	// Both operands are truncated to int first, so 7.9 % 3 becomes 7 % 3 and gives 1.
	new BinaryOperator("%", 5) { final public double eval(double d1, double d2) { return (int) d1 % (int) d2; } };	
	
	new BinaryOperator("^", 3) { final public double eval(double d1, double d2) { return Math.pow(d1, d2); } };
	

    }

}
