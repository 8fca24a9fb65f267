/*
 * Maps each message text to its displayed form. ParsedExpression.warning uses the message it is
 * given as the key, prefixes the "Error in expression" entry, and formats the result with
 * MessageFormat, binding {0} to the expression text and {1} onward to the warning's parameters.
 */
package org.zennenor.util.expr;

import java.util.ListResourceBundle;

/**
 * Provides a resource bundle for the classes in this package.
 *
 */
public class Resources extends ListResourceBundle
{
	/**
	 * Keys must match the strings passed to warning exactly, so changing a message means changing
	 * both places. Several values add a final period. Values go through MessageFormat, so the
	 * doubled apostrophe in "won''t" prints as one, while keys are never formatted.
	 */
	private static Object[][] contents = new String[][]
	{
		{"empty stack.",				 	 "empty stack."},
		{"function {1} expects one and only one argument.",
		 								 	 "function {1} expects one and only one argument."},
		{"function {1} expects two and only two arguments.",
		 								 	 "function {1} expects two and only two arguments."},
		{"a number was expected instead of \"{1}\"",
											 "a number was expected instead of \"{1}\"."},
		{"parse error at {1}",			 	 "parse error at {1}."},
		{"Error in expression \"{0}\": ", 	 "Error in expression \"{0}\": "},
		{"Error in {0}: subsequent errors won't be displayed.",
											 "Error in {0}: subsequent errors won''t be displayed."},
		{"an operator was expected instead of {1}",
											 "an operator was expected instead of {1}."},
		{"operator ? expects a :",			 "operator ? expects a :"},
		{"unclosed parenthesis at {1}, first argument:{2}",
											 "unclosed parenthesis at {1}, first argument:{2}"},
		{"unclosed parenthesis at {1}, argument {2}: {3}",
											 "unclosed parenthesis at {1}, argument {2}: {3}"},
		{"unknown function: {1}",			 "unknown function: {1}"},
		{"unknown token {1} at {2}",		 "unknown token {1} at {2}"},
		{"consecutive operators at {1}",	 "consecutive operators at {1}"},
											 
		//
		// special variable references
		//
		{"field {1} does not exist in class {2}",
		 									 "field {1} does not exist in class {2}"},
		{"expression does not have a table context to resolve field {1}",
		 									 "expression does not have a table context to resolve field {1}"},
		{"field {1} is not defined",	 	 "field {1} is not defined"},
		{"expression does not have a variable context to resolve {1}",
		 									 "expression does not have a variable context to resolve {1}"},
		{"variable {1} is not defined",	 	 "variable {1} is not defined"},
	};
	
	public Object[][] getContents()
	{
		return contents;
	}
}
