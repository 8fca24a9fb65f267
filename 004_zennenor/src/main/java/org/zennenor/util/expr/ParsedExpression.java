package org.zennenor.util.expr;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.zennenor.util.AppContext;
import org.zennenor.util.Introspectable;

/**
 * Syntactic analysis and evaluation of simple expressions.
 *
 */
public class ParsedExpression implements Introspectable {

    private static ResourceBundle messages = AppContext.getBundle(ParsedExpression.class);


    ///////////////////////////////////////////////////////////////////////////
    // %%% STATIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks if a string term is or should be quoted.
     * The empty string, "null" and all terms but those with an alphabetic,
     * '$' or '_' first character and alphanumeric characters or '_'
     * thereafter should be quoted.
     *
     * @param value	the input string
     * @return true if the string should be quoted.
     */
    public static boolean needQuote(String value) {
        // These two are always quoted, even though "null" would otherwise pass the identifier test
        // below.
        if (value.length() == 0 || "null".equals(value)) {
            return true;
        }
        char c;
        //
        // does not start with a letter, '$' or '_'
        //
        if (((c = value.charAt(0)) < 'a' || c > 'z')
                && (c < 'A' || c > 'Z') && c != '$' && c != '_') {
            return true;
        }
        //
        // scan rest of value for non-alphanumeric characters
        //
        for (int i = 1; i < value.length(); i++) {
            // Digits are allowed from the second character on, so "a1" stays bare while "1a" is
            // quoted; a '$' after the first character forces quoting.
            if (((c = value.charAt(i)) >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_') {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Quotes a string as necessary.
     *
     * @param	s	the string to be quoted.
     * @return	the quoted representation of the string.
     */
    public static String quote(String s) {
        // The extra room covers the two surrounding quotes plus a couple of escapes; the buffer
        // grows if more are needed.
        StringBuffer buffer = new StringBuffer(s.length() + 4);

        buffer.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c;
            switch (c = s.charAt(i)) {
                case '\n' :
                    buffer.append("\\n");
                    break;
                case '\t' :
                    buffer.append("\\t");
                    break;
                case '\r' :
                    buffer.append("\\r");
                    break;
                case '\f' :
                    buffer.append("\\f");
                    break;
                case '"' :
                case '\\' :
                    // Quote and backslash get a backslash so unquote can tell them from the
                    // closing quote and from the escape marker.
                    buffer.append("\\");
                    buffer.append(c);
                    break;
                default :
                    // Other control characters become a backslash plus the character 64 above,
                    // e.g. 0x01 becomes "\A"; unquote subtracts 64 to reverse it.
                    if (c < 32) {
                        buffer.append("\\");
                        buffer.append((char) (c + 64));
                    } else
                        buffer.append(c);
            }
        }
        buffer.append('"');
        return buffer.toString();
    }

    /**
     * Removes quotes as necessary.
     *
     * @param	s	the string to be unquoted.
     * @return	the raw representation of the string.
     */
    public static String unquote(String s) {
        StringBuffer buffer = new StringBuffer(s.length());
        char c;
        boolean keyword;

        keyword = false;

        int start = 0, end = s.length();
	
        // Each surrounding quote is stripped on its own, so bare or half-quoted input is accepted
        // too; a lone "\"" yields the empty string.
        if (s.startsWith("\"")) {
            start++;
        }
        if (s.endsWith("\"")) {
            end--;
        }
        for (int i = start; i < end; i++) {
            switch (c = s.charAt(i)) {
                // A backslash sets keyword and emits nothing; a second backslash emits a literal
                // one. A backslash at the very end is dropped.
                case '\\' :
                    if (keyword) {
                        buffer.append(c);
                        keyword = false;
                    } else {
                        keyword = true;
                    }
                    break;
                default :
                    if (keyword) {
                        if (c == '\"' || c == '\\') {
                            buffer.append(c);
                        } else if (c == 'n') {
                            buffer.append('\n');
                        } else if (c == 't') {
                            buffer.append('\t');
                        } else if (c == 'r') {
                            buffer.append('\r');
                        } else if (c == 'f') {
                            buffer.append('\f');
                        } else {
                            // Any other escaped character maps back by subtracting 64, mirroring
                            // quote, e.g. "\A" gives 0x01.
                            buffer.append((char) (c - 64));
                        }
                        keyword = false;
                    } else
                        buffer.append(c);
            }
        }
        return buffer.toString();
    }
	
    /**
     * Quotes a string term as necessary.
     * The empty string, "null" and all terms but those with an alphabetic,
     * '$' or '_' first character and alphanumeric characters or '_'
     * thereafter are quoted.
     *
     * @param value	the input string
     * @return the quoted string
     */
    public static String quoteTerm(String value) {
        return needQuote(value) ? quote(value) : value;
    }
	
    ///////////////////////////////////////////////////////////////////////////
    // %%% CONSTRUCTION
    ///////////////////////////////////////////////////////////////////////////

    /**
     * ParsedExpression object base constructor with default attribute values.
     */
    public ParsedExpression() {
    }

    /**
     * Constructs a ParsedExpression object from the given best value class.
     * @param	type    the preferred class for the value or result
     */
    public ParsedExpression(Class type) {
        this.type = type;
    }

    /**
     * Constructs a ParsedExpression object from the given fixed value.
     */
    public ParsedExpression(String value, Class type) {
        this.value = value;
        this.type = type;
    }

	
    ///////////////////////////////////////////////////////////////////////////
    // %%% STANDARD METHODS
    ///////////////////////////////////////////////////////////////////////////

    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /** Attempts to determine object equality.
     * @param obj	object to be compared with this one.
     * @return		true if the objects are the same.
     */
    public boolean equals(Object obj) {

        if (obj != null && obj.getClass() == getClass()) {
            ParsedExpression expr = (ParsedExpression) obj;

            if (type == expr.type && expr.value.equals(value)) {
                return true;
            }
        }
        return false;
    }

		
    ///////////////////////////////////////////////////////////////////////////
    // %%% GETTERS AND SETTERS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Gets the best type for the expression return value.
     * @return The class used for the expression return value.
     */
    public Class getType() {
        return this.type;
    }

    /**
     * Re-assign the best type for the expression return value.
     * This forces the expression to be re-evaluated.
     * @param	type   the new best expression return type.
     */
    public void assignType(Class type) {
        this.type = type;
        // Changing the type drops the parsed tree so the next evaluation reparses.
        reset();
    }

    /**
     * Gets the value of this expression in its current state.
     * @return  the expression string
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Sets the value of this expression.
     * <p>
     * This method also forces the value to be reparsed the next time
     * the expression is evaluated.
     *
     * @param   value   the new expression string
     */
    public void setValue(String value) {
        this.value = value;
        reset();
    }

	
    ///////////////////////////////////////////////////////////////////////////
    // %%% PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    public final Object eval() {

        // Parsing is lazy. parsed() only checks the tree, so a tree built despite warnings is
        // still evaluated; only a null tree gives the fallback.
        if (!parsed()) {
            parse();
            if (!parsed()) {
                return "";
            }
        }
        return tree.evaluate(this);
    }

    public final double evalDouble() {

        if (!parsed()) {
            parse();
            if (!parsed()) {
                return 0.0;
            }
        }
        return tree.evaluateDouble(this);
    }

    public final int evalInteger() {
        double d = evalDouble();

        // The cast truncates toward zero: -2.7 gives -2, NaN gives 0, and values beyond the int
        // range clamp to its bounds.
        return (int)d;
    }
    
    public final String evalString() {
    
    	Object o = eval();
    
    	// A null result becomes "", the same as a failed parse.
    	if (o != null) {
    		 return o.toString();
    	}
    	return "";
    }

    public void visit(Visitor visitor) {

        if (!parsed()) {
            parse();
            if (!parsed()) {
                return;
            }
        }
        tree.visit(visitor);
    }

    /**
     * Checks if expression is parsed.
     *
     * @return  true if expression has been parsed previously
     */
    public final boolean parsed() {

        if (tree != null) {
            return true;
        }
        return false;
    }

    public void reset() {
        this.tree = null;
    }

	
    ///////////////////////////////////////////////////////////////////////////
    // %%% VARIABLE REFERENCES
    ///////////////////////////////////////////////////////////////////////////

    protected ExpressionNode resolveVariable(String id) {
        // With no variables here, null makes the parser keep the word as a string constant;
        // subclasses return a node for id.
        return null;
    }

    public Object getVariableValue(int index) {
        return "";
    }

    public double getVariableDouble(int index) {
        return 0.0;
    }

    public boolean isLocalConstantVariable(int index) {
        return true;
    }

	
    ///////////////////////////////////////////////////////////////////////////
    // %%% PARSING
    ///////////////////////////////////////////////////////////////////////////

    public boolean parse() {
        Reader input;

        // errorCount is static, so this resets the count for every instance; warning() increments
        // it.
        errorCount = 0;

        input = new StringReader(getValue());
        StreamTokenizer tokenizer = new StreamTokenizer(input);
        // A double-quoted string comes back as one token with ttype '"'.
        tokenizer.quoteChar('"');
        // These characters are made ordinary first and then word characters below, so '$', '#' and
        // '_' can appear inside words. '/' stays ordinary so it is returned as an operator instead
        // of starting a comment.
        tokenizer.ordinaryChar('$');
        tokenizer.ordinaryChar('#');
		tokenizer.ordinaryChar('/');
        tokenizer.ordinaryChar('_');
		// '.' also keeps its numeric role, so ".5" reads as a number while "a.b" is one word for
		// field references.
		tokenizer.wordChars('.','.');
        tokenizer.wordChars('_','_');
        tokenizer.wordChars('$','$');
        tokenizer.wordChars('#','#');
        //
        // brackets are part of words
        //
        tokenizer.wordChars('[','[');
        // Brackets join words, so "a[1]" is a single token.
        tokenizer.wordChars(']',']');
        //
        // parse numbers, but keep '-' as an operator character
        //
        tokenizer.parseNumbers();
        // parseNumbers marks '-' as numeric; resetting it splits "-3" into the operator '-' and 3,
        // leaving negation to the parser.
        tokenizer.ordinaryChar('-');
        try {
            tree = parseExpression(tokenizer);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A tree built with warnings is kept but reported as a failure.
        if (tree == null || errorCount != 0) {
            return false;
        }
        return true;
    }

    /**
     * Folds the stack from the top: each popped node becomes the right operand of the operator
     * below it, and the bottom node is the root. For "1+2" the stack [+(1,_), 2] gives +(1,2). An
     * empty stack gives an empty string constant.
     */
    private ExpressionNode buildTree(OperatorStack stack) {
        ExpressionNode cursor;

        if (stack.isEmpty()) {
            return (cursor = new ConstantNode(""));
        }
        cursor = stack.pop();
        while (stack.peek() != null) {
            ExpressionNode node;

            if (!((node = stack.peek()) instanceof OperatorExpression)) {
                // Two operands in a row: after the warning the upper one is discarded.
                warning(this, "an operator was expected instead of {1}", node);
            } else {
                ((OperatorExpression)node).addRight(cursor);
            }
            cursor = stack.pop();
        }
        if (cursor == null) {
            cursor = new ConstantNode("");
        }
        return cursor;
    }

	/**
	 * Reads tokens until one yields no node: ')', ',', ':', EOF or an unknown operator. The caller
	 * reads tokenizer.ttype to see which one ended the expression.
	 */
	private ExpressionNode parseExpression(StreamTokenizer tokenizer) throws IOException
	{
		ExpressionNode lastToken = null, currentToken;
		OperatorStack stack;
		Operator operator;
		OperatorExpression node;
		String symbol;
		char c;
		
		stack = new OperatorStack();
		
		while (true)
		{
			switch (tokenizer.nextToken())
			{
				case StreamTokenizer.TT_NUMBER:
					currentToken = new NumberNode(tokenizer.nval);
					break;
				
				case StreamTokenizer.TT_WORD:
				case '"':
					symbol = tokenizer.sval;
					boolean quoted = tokenizer.ttype == '"';
					
					// An empty quoted string is a constant straight away.
					if (symbol.length() == 0)
					{
						currentToken = new ConstantNode(symbol);
						break;
					}
					currentToken = null;
					
					//
					// look for variable reference
					//
					if (symbol.charAt(0) == '$')
					{
						symbol = symbol.substring(1).intern();
					}
					else
					{
						symbol = symbol.intern();
					}
					ExpressionNode[] arguments = null;
					boolean functionCall = false;
					
					// One token of lookahead: a '(' right after a word makes it a function call,
					// otherwise the token is pushed back.
					if (tokenizer.nextToken() == '(')
					{
						functionCall = true;
						arguments = parseArguments(tokenizer);
					}
					else
					{
						tokenizer.pushBack();
					}

					if (quoted)
					{
						currentToken  = new ConstantNode(symbol);
					}
					
					//
					// function has priority
					//
					if (currentToken == null && functionCall)
					{
						FunctionBinder bind;
						
						// Functions are looked up before variables, so a word followed by '('
						// resolves as a variable only when the lookup fails.
						if ((bind = Function.lookup(symbol)) != null)
						{
							currentToken = bind.bind(arguments);
						}
						else
						{
							warning(this, "unknown function: {1}", symbol);
						}
					}
					
					if (currentToken == null)
					{
						//
						// does the word have a field appendix?
						//
						String className = symbol;
						String fieldName = null;
						int dot;
						
						// Only the first dot splits, so "a.b.c" gives "a" and the field "b.c".
						if ((dot = symbol.indexOf('.')) >= 0)
						{
							className = symbol.substring(0, dot);
							fieldName = symbol.substring(dot + 1);
						}
						currentToken = resolveVariable(className);
						
						//
						// is it an indirect field reference?
						//
						if (currentToken != null &&
							fieldName != null)
						{
							// A field suffix on a node that is not a FieldReference is ignored.
							if (currentToken instanceof FieldReference)
							{
								((FieldReference)currentToken).setField(this, fieldName);
							}
						}
					}
					// An unresolved word evaluates to its own text.
					if (currentToken == null)
					{
						currentToken = new ConstantNode(symbol);
					}
					break;

				case '(':
					// A bare '(' starts a list that yields its last item, so "(1,2)" evaluates to
					// 2.
					currentToken = new ExpressionList(parseArguments(tokenizer));
					break;
				
				case ')':
					currentToken = null;
					break;
				
				case ',':
					currentToken = null;
					break;
				
				case '?':
					// The true branch is parsed up to ':', then the false branch up to whatever
					// ends this level.
					ExpressionNode posCond = parseExpression(tokenizer);
					
					if (tokenizer.ttype != ':')
					{
						warning(this, "operator ? expects a :", "");
					}
					ExpressionNode negCond = parseExpression(tokenizer);
					ConditionalNode conditional;
					
					conditional = new ConditionalNode(posCond, negCond);

					// The token that ended the false branch is delivered again, so this loop stops
					// on it too and its caller sees the same ttype.
					tokenizer.pushBack();
					
					currentToken = conditional;
					break;

				case ':':
					currentToken = null;
					break;
			
				case StreamTokenizer.TT_EOF:
					currentToken = null;
					break;
				
				default:
					c = (char)tokenizer.ttype;
					symbol = "" + c;
					//
					// manage two-character operators
					//
					switch (c)
					{
						// Each pair peeks one token and pushes it back if it does not complete the
						// operator. Whitespace is skipped between tokens, so "< =" also reads as
						// "<=".
						case '&':
							if (tokenizer.nextToken() == '&')
							{
								symbol = String.valueOf(c) + "&";
							}
							else
							{
								tokenizer.pushBack();
							}
							break;
							
						case '!':
							if (tokenizer.nextToken() == '=')
							{
								symbol = String.valueOf(c) + "=";
							}
							else
							{
								tokenizer.pushBack();
							}
							break;
							
						case '<':
							if (tokenizer.nextToken() == '=')
							{
								symbol = String.valueOf(c) + "=";
							}
							else
							{
								tokenizer.pushBack();
							}
							break;

						case '>':
							if (tokenizer.nextToken() == '=')
							{
								symbol = String.valueOf(c) + "=";
							}
							else
							{
								tokenizer.pushBack();
							}
							break;
							
						case '=':
							if (tokenizer.nextToken() == '=')
							{
								symbol = String.valueOf(c) + "=";
							}
							else
							{
								tokenizer.pushBack();
							}
							break;
							
						case '|':
							if (tokenizer.nextToken() == '|')
							{
								symbol = String.valueOf(c) + "|";
							}
							else
							{
								tokenizer.pushBack();
							}
							break;
					}
					
					// After the warning an unknown operator ends the expression, like EOF.
					if ((operator = Operator.lookup(symbol.intern())) == null)
					{
						warning(this, "unknown token {1} at {2}", new Object[] {new Character(c),
							symbol});
						currentToken = null;
					}
					else
					{
						currentToken = new OperatorExpression(operator);
					}
					break;
			
			}
			if (currentToken == null)
			{
				break;
			}

			//
			// a conditional node takes the expression parsed so far
			//
			if (currentToken instanceof ConditionalNode)
			{
				// Everything parsed before '?' is folded into one tree and passed to the
				// conditional.
				ExpressionNode left = buildTree(stack);
				
				((ConditionalNode)currentToken).setCondition(left);
			}
			else
			if (currentToken instanceof OperatorExpression)
			{
				// An operator at the start or right after another operator has no left operand;
				// only unary minus is accepted there.
				if (lastToken == null || lastToken instanceof OperatorExpression)
				{
					node = (OperatorExpression)currentToken;
					
					if (node.isUnaryMinus())
					{
						// Unary minus evaluates as 0 - x.
						node.setLeftZero();
						// After another operator the minus becomes that operator's right operand
						// instead of going on the stack, so "2*-3" gives *(2, -(0,3)).
						if (lastToken != null)
						{
							((OperatorExpression)lastToken).addRight(currentToken);
							continue;
						}
					}
					else
					{
						warning(this, "consecutive operators at {1}", node);
					}
				}
				else
				{
					node = (OperatorExpression)currentToken;
					
					OperatorExpression op;
					
					// While the stacked operator's precedence number is no greater than the new
					// one, it takes the top node as its right operand; lower numbers bind tighter,
					// and unary minus reports 1.
					while ((op = stack.peekOperator()) != null
						&& op.getPrecedence() <= node.getPrecedence())
					{
						//
						// assign right operand if its precedence is higher or equal to ours
						//
						op.addRight(stack.pop());
					}
					// The new operator then takes the top of the stack as its left operand,
					// whether that is a plain operand or a completed operator.
					node.setLeft(stack.pop());
				}
			}
			stack.items.add(currentToken);
			lastToken = currentToken;
		}
		return buildTree(stack);
	}

    /**
     * Parses comma-separated expressions up to ')'. An empty argument, as in "f()" or "f(1,,2)",
     * is not passed.
     */
    private ExpressionNode[] parseArguments(StreamTokenizer tokenizer) throws IOException {

        ArrayList argumentList = new ArrayList();
        ExpressionNode   argument;
        ExpressionNode[] arguments;

        boolean empty = argumentEmpty(tokenizer);
        if ((argument = parseExpression(tokenizer)) != null && !empty) {
            argumentList.add(argument);
        }
        // EOF or another token that is neither ')' nor ',' ends the list with a warning.
        if (tokenizer.ttype != ')' && tokenizer.ttype != ',') {
            warning(this, "unclosed parenthesis at {1}, first argument:{2}",
                    new Object[] {new Character((char)tokenizer.ttype), argument});
        }

        while (tokenizer.ttype == ',') {
            empty = argumentEmpty(tokenizer);
            if ((argument = parseExpression(tokenizer)) != null && !empty) {
                argumentList.add(argument);
            }
            if (tokenizer.ttype != ')' && tokenizer.ttype != ',') {
                warning(this, "unclosed parenthesis at {1}, argument {2}: {3}",
                        new Object[] {	new Character((char)tokenizer.ttype),
                                            new Integer(argumentList.size()),
                                            argument});
            }
        }
        // Passing a zero-length array makes toArray allocate one of the right size, so EMPTY_NODES
        // itself is never filled.
        arguments = (ExpressionNode[]) argumentList.toArray(EMPTY_NODES);
        return arguments;
    }

    /** An empty argument, as in "f()" or "f(1,,2)", gives no argument node. */
    private static boolean argumentEmpty(StreamTokenizer tokenizer) throws IOException {
        int ch = tokenizer.nextToken();
        tokenizer.pushBack();
        return ch == ')' || ch == ',';
    }
	

    ///////////////////////////////////////////////////////////////////////////
    // %%% INSTANCE VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    private String	value = "";
    /**
     * The default result type is String.
     */
    private Class	type = String.class;
    private ExpressionNode  tree;

	
    ///////////////////////////////////////////////////////////////////////////
    // %%% STATIC VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    //
    // empty list, returned by parseArguments when no arguments
    //
    private static ExpressionNode[] EMPTY_NODES = new ExpressionNode[0];

    //
    // number of parsing errors during parse
    //
    static int errorCount = 0;

    public static void warning(ParsedExpression scope, String message, Object parameter) {
        warning(scope, message, new Object[] {parameter});
    }

    public static void warning(ParsedExpression scope, String message, Object[] parameters) {
        // bindings[0] is the expression text, so message parameters start at {1}.
        Object[] bindings = new Object[parameters.length + 1];

        if (scope != null) {
            bindings[0] = scope.getValue();
        } else {
            bindings[0] = "";
        }
        // Only the first ten warnings since the last reset reach the status line. The eleventh
        // prints one notice to stderr, and later ones are only counted.
        if (errorCount < 10) {
            for (int i = 0; i < parameters.length; i++) {
                bindings[i+1] = parameters[i];
            }
            // The message doubles as the bundle key; a key missing from the bundle makes getString
            // throw MissingResourceException.
            AppContext.getInstance()
                .notifyStatus(2, MessageFormat.format(messages.getString("Error in expression \"{0}\": ") + messages.getString(message), bindings));
        } else if (errorCount == 10) {
            System.err.println(MessageFormat.format(messages.getString("Error in {0}: subsequent errors won't be displayed."), bindings));
        }
        // Only the first warning after a reset schedules an ErrorDisplayTask, on the Swing event
        // thread.
        if (++errorCount == 1) {
            SwingUtilities.invokeLater(new ErrorDisplayTask());
        }
    }
}
