/*
 * Evaluates a sequence of expression nodes in order and yields the value of the last one.
 * Parenthesized, comma-separated groups evaluate this way. Every item is still evaluated, so the
 * side effects of earlier items do happen.
 */
package org.zennenor.util.expr;

/**
 * List of expressions evaluated in sequence; the last one gives the result.
 *
 * @see		ParsedExpression
 */
public final class ExpressionList implements Cloneable, ExpressionNode
{
	public ExpressionList(ExpressionNode[] items)
	{
		this.items = items;
	}
	
	public final Class getType()
	{
		// The type comes from the last item, since its value is the result. A null or empty list
		// falls back to Object.
		if (items != null && items.length != 0)
		{
			return items[items.length - 1].getType();
		}
		else
		{
			return Object.class;
		}
	}

	public final Object evaluate(ParsedExpression context)
	{
		// An empty array also returns null, because the loop never runs.
		if (items == null)
		{
			return null;
		}
		else
		{
			Object result = null;

			for (int i = 0; i < items.length; i++)
			{
				result = items[i].evaluate(context);
			}
			return result;
		}
	}
	public final double evaluateDouble(ParsedExpression context)
	{
		if (items == null || items.length == 0)
		{
			return 0.0;
		}
		else
		{
			double result = 0.0;

			for (int i = 0; i < items.length; i++)
			{
				result = items[i].evaluateDouble(context);
			}
			return result;
		}
	}
	public final boolean visit(Visitor visitor)
	{
		// enter is called for this node before any child, even when the list is null. Traversal
		// stops at the first child that returns false.
		visitor.enter();
		if (items == null)
		{
			return true;
		}
		for (int i = 0; i < items.length; i++)
		{
			if (!items[i].visit(visitor))
			{
				return false;
			}
		}
		return true;
	}
	
	public final String toString()
	{
		int i;
		StringBuffer buffer = new StringBuffer("(");

		// The items are separated by commas, e.g. "(1,2)".
		for (i = 0; items != null && i < items.length; i++)
		{
			if (i > 0)
				buffer.append(",");
			buffer.append(items[i].toString());
		}
		buffer.append(")");
		return buffer.toString();
	}

	private ExpressionNode[] items;
}
