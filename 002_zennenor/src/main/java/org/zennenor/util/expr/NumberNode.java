/*
 * Holds a literal number as a leaf of the expression tree. It reports Double type, so an enclosing
 * FunctionNode can take the primitive path, and it answers true to both constancy checks.
 */
package org.zennenor.util.expr;

public final class NumberNode  implements EvaluationNode
{


	public NumberNode(double value)
	{
		this.value = value;
	}
	
	public Class getType()
	{
		return Double.class;
	}

	public Object eval(ParsedExpression expression)
	{
		// Autoboxes to a new Double on each call.
		return this.value;
	}
	
	public double evalDouble(ParsedExpression expression)
	{
		return value;
	}

	public boolean isConstant(ParsedExpression expression)
	{
		return true;
	}

	public boolean isLocalConstant(ParsedExpression expression)
	{
		return true;
	}


	public boolean visit(ExpressionVisitor visitor)
	{
		// A leaf has no children, so this returns only the visitor's own verdict.
		if( !visitor.visit(this) ) {
			return false;
		}
		
		return true;
	}


	public String toString()
	{
		return String.valueOf(value);
	}
	
		/** private fields */
	private double value;
}
