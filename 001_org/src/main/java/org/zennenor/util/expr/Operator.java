package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The abstract base class for operators.
 * </p>
 * <p>
 * Operators are quite different from functions. This has to do with their
 * precedence. In order to preserve order of operations while parsing,
 * operators become incorporated as parent nodes when the parser
 * determines if an expression has a higher precedence than another.
 * </p>
 */
public abstract class Operator
{


	private String symbol;
	
	private int precedence;
	
	public final String getSymbol()
	{
		return symbol;
	}
	
	public final int getPrecedence()
	{
		return precedence;
	}
	
	/**
	 * Returns the result of the specified operator when it is applied to the
	 * specified LHS and RHS values.
	 * 
	 * @param lhs
	 *          the LHS of the operator.
	 * @param rhs
	 *          the RHS of the operator.
	 * 
	 * @return the double result.
	 */
	public abstract double apply(double lhs, double rhs);

	
	// The registered operators, in the order they were created.
	private static List operators = new ArrayList();

	/**
	 * Linear search in registration order. The first operator with an equal symbol wins, and null
	 * means the symbol is unknown.
	 */
	public static Operator findOperator(String symbol)
	{
		for (int i = 0; i < operators.size(); i++)
		{
			Operator op= (Operator)operators.get(i);
			if (op.symbol.equals(symbol))
			{
				return op;
			}
		}
		return null;
	}
	
	
	Operator(String symbol, int precedence)
	{
		this.symbol = symbol;
		this.precedence = precedence;
		// Every construction adds the new operator to the shared list, including operators created
		// outside the static block.
		operators.add(this);
	}

	
	/**
	 * Registers the built-in operators with their precedences.
	 */
	static
	{
		// This block must stay below the operators field, because static initializers run in
		// textual order. The precedence values passed here are ignored by each subclass
		// constructor.
		new OrOperator("||",14);
		new AndOperator("&&",13);
		new EqualOperator("==",9);
		new NotEqualOperator("!=",9);
		new GreaterEqualOperator(">=",8);
		new LessOrEqualOperator("<=",8);
		new GreaterOperator(">",8);
		new LessOperator("<",8);
		new AddOperator("+",6);
		new SubtractOperator("-",6);
		new MultiplyOperator("*",5);
		new DivideOperator("/",5);
		new ModuloOperator("%",5);
		new PowerOperator("^",3);
	}
}
