/*
 * Contract for expression-tree nodes: result type, evaluation as an object or a double, and a
 * variable check.
 */
package org.zennenor.util.expr;

public interface Expression {
	
	Class getName();
	
	Object evaluate(ParsedExpression p);
	
	boolean checkVariables(Resolver resolver);
	
	double evaluateNumber(ParsedExpression parsedexpression);
}
