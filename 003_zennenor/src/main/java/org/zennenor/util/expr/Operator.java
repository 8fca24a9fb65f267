package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * Operator is an abstract class that defines the characteristics of an operator.
 * An operator has three properties: the symbol, which is generally one or two ascii characters,
 * the precedence, and an apply function that computes a result given two operands.
 *
 * <p>All operators are instantiated when the class is loaded and kept in a list, to provide a
 * way to look up operators by their symbol.  To make sure all operators are present,
 * simply reference Operator somewhere in your code.</p>
 */
public abstract class Operator {
  /**
   * get the symbol for the operator.
   */
  public String getSymbol() { return symbol; }

  /**
   * return the precedence.  Lower precedence is higher.
   */
  public int getPrecedence() { return precedence; }

  /**
   * compute the result of performing the operation on the two operands
   */
  public abstract double apply(double t, double s);

  /**
   * Each constructed operator registers itself, so creating one is enough for findOperator to see
   * it.
   */
  Operator(String symbol, int precedence) {
	this.symbol = symbol;
	this.precedence = precedence;
	operators.add(this);
  }

  private String symbol;
  private int precedence;

  /**
   * returns an Operator object for the given symbol.  If the symbol cannot
   * be found, returns null.
   */
  public static Operator findOperator(String symbol) {
	// This is a linear scan in registration order. If two operators share a symbol, the first one
	// registered wins.
	for(int i = 0; i < operators.size(); ++i) {
	  Operator op = (Operator) operators.get(i);
	  if(op.symbol.equals(symbol))
		return op;
	}

	return null;
  }

  /**
   * This field must stay above the static block. Initializers run in text order, and the
   * constructors there add to this list.
   */
  private static List operators = new ArrayList();

  static {
	// A smaller number binds tighter: ^ (3) comes before * / % (5), which come before + - (6).
	new LogicalOrOperator("||", 14);
	new LogicalAndOperator("&&", 13);
	new EqualsOperator("==", 9);
	new NotEqualsOperator("!=", 9);
	new GreaterEqualOperator(">=", 8);
	new LessEqualOperator("<=", 8);
	new GreaterThanOperator(">", 8);
	new LessThanOperator("<", 8);
	new AddOperator("+", 6);
	new SubtractOperator("-", 6);
	new MultiplyOperator("*", 5);
	new DivideOperator("/", 5);
	new ModuloOperator("%", 5);
	new PowerOperator("^", 3);
  }
}
