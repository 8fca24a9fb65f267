package org.zennenor.util.expr;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;

/**
 * An expression represents a general expression that can be run with
 * the eval method.
 */
public class ParsedExpression implements Introspectable {
	/**
	 * Loaded once for the class. Both keys passed to getString in warning must exist, or a
	 * MissingResourceException is thrown.
	 */
	private static ResourceBundle messages =
			HighCContext.getBundle(ParsedExpression.class);

	private String expression = "";
	private Class type = String.class;

	private Expression root;
	private static Expression[] emptyNodes = new Expression[0];
	/**
	 * Shared by all instances and by function warnings. parse resets it, and warning uses it to
	 * throttle output.
	 */
	static int errorCount = 0;

	/**
	 * Indica si hace falta usar comillas para la cadena indicada.
	 */
	public static boolean needQuote(String expr) {
		// A bare term must look like an identifier: an ASCII letter, '$' or '_' first, then
		// letters, digits or '_'. "ab_1" stays bare, while "1a", "a$b", "" and "null" need quotes.
		if (expr.length() == 0) {
			return true;
		}

		if ("null".equals(expr)) {
			return true;
		}

		char first = expr.charAt(0);

		if (first < 'a' || first > 'z')
			if (first < 'A' || first > 'Z')
				if (first != '$' && first != '_')
					return true;

		for (int i = 1; i < expr.length(); i++) {
			char chr = expr.charAt(i);
			if (chr < 'a' || chr > 'z')
				if (chr < 'A' || chr > 'Z')
					if (chr < '0' || chr > '9')
						if (chr != '_') {
							return true;
						}
		}

		return false;
	}

	/**
	 * Obtiene una cadena no ambigüa para asignarle la propiedad.
	 */
	public static String quote(String text) {
		// Escapes '"', '\\' and control characters. Control characters other than \n, \t, \r and
		// \f become a backslash plus chr+64, so U+0001 is written \A; unquote reverses this.
		StringBuilder sb = new StringBuilder(text.length() + 4);
		sb.append('"');
		for (int i = 0; i < text.length(); i++) {
			char chr = text.charAt(i);
			if (chr == '"' || chr == '\\' || chr < ' ')
				sb.append('\\');

			if (chr == '\n') {
				sb.append('n');
			}
			else if (chr == '\t') {
				sb.append('t');
			}
			else if (chr == '\r') {
				sb.append('r');
			}
			else if (chr == '\f') {
				sb.append('f');
			}
			else if (chr < ' ') {
				sb.append((char)(chr + '@'));
			}
			else {
				sb.append(chr);
			}
		}
		sb.append('"');
		return sb.toString();
	}

	/**
	 * Quita las comillas y los escapes de la cadena indicada.
	 */
	public static String unquote(String text) {
		// Strips at most one leading and one trailing quote, whether or not they pair. After a
		// backslash, letters other than n, t, r and f map back by subtracting 64.
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0, len = text.length();
		boolean next = false;
		if (text.startsWith("\"")) {
			i++;
		}
		if (text.endsWith("\"")) {
			len--;
		}

		for ( ; i < len; i++) {
			char chr = text.charAt(i);
			if (next) {
				if (chr == '"' || chr == '\\')
					sb.append(chr);
				else if (chr == 'n')
					sb.append('\n');
				else if (chr == 't')
					sb.append('\t');
				else if (chr == 'r')
					sb.append('\r');
				else if (chr == 'f')
					sb.append('\f');
				else {
					sb.append((char)(chr - '@'));
				}
				next = false;
			}
			else
				if (chr == '\\')
					next = true;
				else {
					sb.append(chr);
				}
		}

		return sb.toString();
	}

	/**
	 * Pone comillas a la cadena solo si hace falta.
	 */
	public static String quoteTerm(String name) {
		if (needQuote(name))
			return quote(name);
		else
			return name;
	}

	/**
	 * Constructs a default ParsedExpression that stores an empty String.
	 */
	public ParsedExpression() {
	}

	/**
	 * Constructs a ParsedExpression.
	 */
	public ParsedExpression(Class t) {
		type = t;
	}

	/**
	 * Constructs a ParsedExpression.
	 */
	public ParsedExpression(String expr, Class t) {
		expression = expr;
		type = t;
	}

	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so a clone shares the current parsed tree until
		// reset.
		return super.clone();
	}

	public boolean equals(Object obj) {
		// Compares the source text and the exact Class, not the parsed tree.
		if (obj == null || obj.getClass() != getClass())
			return false;

		ParsedExpression p = (ParsedExpression)obj;
		if (type != p.type || !p.expression.equals(expression))
			return false;

		return true;
	}

	public Class getType() {
		return type;
	}

	public void assignType(Class type) {
		this.type = type;
		// Dropping the tree makes the next evaluation reparse with the new type or text.
		reset();
	}

	public String getValue() {
		return expression;
	}

	public void setValue(String expr) {
		expression = expr;
		reset();
	}

	/**
	 * Runs the expression and returns the result.
	 * This method parses the expression if it has
	 * not already been compiled, via the parse
	 * method. If the expression cannot be parsed, an empty String
	 * is returned.
	 */
	public final Object eval() {
		// Parses lazily on first use, and a failed parse is retried on every call.
		if (!parsed()) {
			parse();
			if (!parsed())
				return "";
		}
		return root.evaluate(this);
	}

	/**
	 * Runs the expression and returns the result.
	 * This method parses the expression if it has
	 * not already been compiled, via the parse
	 * method. If the expression cannot be parsed, 0
	 * is returned.
	 */
	public final double evalDouble() {
		if (!parsed()) {
			parse();
			if (!parsed())
				return 0.0d;
		}

		return root.evaluateDouble(this);
	}

	/**
	 * Runs the expression and returns the result, converting
	 * the result of evalDouble to int with a cast.
	 */
	public final int evalInteger() {
		// The cast truncates toward zero: 2.9 gives 2, -2.9 gives -2, and NaN gives 0.
		return (int)evalDouble();
	}

	/**
	 * Runs the expression and returns the result, converting
	 * the result to String with its toString method.
	 * A null result gives an empty String.
	 */
	public final String evalString() {
		Object result = eval();
		if (result != null)
			return result.toString();
		else
			return "";
	}

	/**
	 * Visits the expression with the given visitor. It may be useful to locate
	 * dependencies or execute background expressions.
	 */
	public void visit(ExpressionVisitor visitor) {
		if (!parsed()) {
			parse();
			if (!parsed())
				return;
		}
		root.accept(visitor);
	}

	/**
	 * Indicates whether this expression has already been parsed.
	 */
	public final boolean parsed() {
		if (root != null) {
			return true;
		}
		return false;
	}

	/**
	 * Forces the expression to be parsed again when it is evaluated.
	 * It only marks this expression as unparsed.
	 */
	public void reset() {
		root = null;
	}

	/**
	 * Overriden by inherited classes to access local variables.
	 */
	protected Expression resolveVariable(String name) {
		// Returning null means unresolved names become string constants unless a subclass resolves
		// them.
		return null;
	}

	/**
	 * Returns the value of the variable ordinal.
	 */
	public Object getVariableValue(int ordinal) {
		return "";
	}

	/**
	 * Returns the value of the variable ordinal.
	 */
	public double getVariableDouble(int ordinal) {
		return 0.0d;
	}

	/**
	 * Indicates if a variable may be treated as a constant expression.
	 */
	public boolean isLocalConstantVariable(int ordinal) {
		return true;
	}

	/**
	 * Takes the value of this expression and creates a tree with operation nodes.
	 * This is the first phase of the expression compilation process.
	 * The second phase is the eval method, which just executes
	 * the tree calculating each node.
	 */
	public boolean parse() {
		// Cleared so that the result reflects only warnings raised while parsing this text.
		errorCount = 0;

		Reader reader = new StringReader(getValue());
		StreamTokenizer strTokenizer = new StreamTokenizer(reader);
		strTokenizer.quoteChar('"');
		strTokenizer.ordinaryChar('$');
		strTokenizer.ordinaryChar('#');
		// StreamTokenizer treats '/' as a comment character by default; making it ordinary lets it
		// act as division.
		strTokenizer.ordinaryChar('/');
		strTokenizer.ordinaryChar('_');
		// '.', '_', '$', '#', '[' and ']' join words, so a.b and x[1] arrive as one name token.
		// The earlier ordinaryChar calls clear any previous flags.
		strTokenizer.wordChars('.', '.');
		strTokenizer.wordChars('_', '_');
		strTokenizer.wordChars('$', '$');
		strTokenizer.wordChars('#', '#');
		strTokenizer.wordChars('[', '[');
		strTokenizer.wordChars(']', ']');
		strTokenizer.parseNumbers();
		// Must follow parseNumbers, which marks '-' numeric again; otherwise 3-2 would tokenize as
		// 3 and -2.
		strTokenizer.ordinaryChar('-');

		try {
			root = parseExpression(strTokenizer);
			reader.close();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}

		// buildExpression never returns null, so root stays set even when warnings make this
		// return false.
		if (root == null || errorCount != 0)
			return false;
		else
			return true;
	}

	private Expression buildExpression(ExpressionStack stack) {
		// An empty level, as in "()" or "f()", becomes an empty-string constant.
		if (stack.isEmpty()) {
			return new ConstantValue("");
		}

		// The stack holds operands and operators whose left side is already set. Folding from the
		// top makes each operand the right operand of the operator below it.
		Expression expr = stack.pop();
		while (stack.peek() != null) {
			Expression last = stack.peek();
			if (!(last instanceof OperatorNode)) {
				warning(this, "an operator was expected instead of {1}", last);
			}
			else {
				((OperatorNode)last).setRightOperand(expr);
			}
			expr = stack.pop();
		}

		if (expr == null)
			expr = new ConstantValue("");

		return expr;
	}

	private Expression parseExpression(StreamTokenizer strTokenizer) throws IOException {
		ExpressionStack stack = new ExpressionStack();
		Expression oldNode = null, node;
		String text;

		while (true) {
			// Each call reads tokens until EOF, ',', ')' or ':' and consumes that terminator;
			// callers inspect ttype to learn which one ended it.
			switch (strTokenizer.nextToken()) {
				case StreamTokenizer.TT_WORD :
				case '"' :
					boolean quoted = strTokenizer.ttype == '"';
					if ((text = strTokenizer.sval).length() == 0) {
						node = new ConstantValue(text);
						break;
					}

					if (text.charAt(0) == '$') {
						if (text.length() <= 1) {
							int tokenType = strTokenizer.nextToken();
							if (tokenType == '"' || tokenType == StreamTokenizer.TT_WORD)
								text = strTokenizer.sval.intern();
							else
								strTokenizer.pushBack();
						}
						else
							text = text.substring(1).intern();
					}
					else {
						text = text.intern();
					}

					int next = strTokenizer.nextToken();
					boolean isFunc = false;
					Expression[] args = null;

					if (next == '(') {
						// parsear argumentos
						args = parseArguments(strTokenizer);
						isFunc = true;
					}
					else {
						strTokenizer.pushBack();
					}

					node = null;
					if (quoted)
						node = new ConstantValue(text);

					if (node == null && isFunc) {
						NamedElement factory;
						// An unknown function only warns, and the name then goes through variable
						// lookup like a plain word.
						if ((factory = Function.findFunction(text)) != null) {
							node = factory.createNode(args);
						}
						else {
							warning(this, "unknown function: {1}", text);
						}
					}

					if (node == null) {
						String name = text, arg = null;
						int pos;
						// A dotted name splits at the first dot: a.b.c resolves variable a and
						// binds "b.c" to it.
						if ((pos = text.indexOf('.')) >= 0) {
							name = text.substring(0, pos);
							arg = text.substring(pos + 1);
						}
						if ((node = resolveVariable(name)) != null && arg != null) {
							if (node instanceof VariableReference) {
								((VariableReference)node).bind(this, arg);
							}
						}
					}

					// Names that nothing resolves fall back to a string constant holding their
					// text.
					if (node == null)
						node = new ConstantValue(text);

					break;

				case StreamTokenizer.TT_NUMBER :
					node = new NumberNode(strTokenizer.nval);
					break;

				case StreamTokenizer.TT_EOF :
				case ',' :
				case ')' :
				case ':' :
					node = null;
					break;

				case '(' :
					node = new GroupNode(parseArguments(strTokenizer));
					break;

				case '?' :
					// The condition is everything already on the stack. The then part ends at ':'
					// and the else part at the next terminator, which is pushed back so this level
					// stops there too.
					Expression thenOper = parseExpression(strTokenizer);
					if (strTokenizer.ttype != ':')
						warning(this, "operator ? expects a :", "");

					Expression elseOper = parseExpression(strTokenizer);
					node = new ConditionalNode(thenOper, elseOper);
					strTokenizer.pushBack();
					break;

				default:
					int tokenType = strTokenizer.ttype;
					text = "" + (char)tokenType;
					// Two-character operators "==", "!=", "<=", ">=", "&&" and "||" are found with
					// one token of lookahead; otherwise the token is pushed back.
					switch (tokenType) {
					case '=' :
					case '!' :
					case '<' :
					case '>' :
						if (strTokenizer.nextToken() == '=')
							text = "" + (char)tokenType + "=";
						else
							strTokenizer.pushBack();
						break;
					case '&' :
						if (strTokenizer.nextToken() == '&')
							text = "" + (char)tokenType + "&";
						else
							strTokenizer.pushBack();
						break;
					case '|' :
						if (strTokenizer.nextToken() == '|')
							text = "" + (char)tokenType + "|";
						else
							strTokenizer.pushBack();
						break;
					default:
						break;
					}

					Operator op = Operator.findOperator(text.intern());
					if (op != null) {
						node = new OperatorNode(op);
					}
					else {
						// An unknown operator also ends this level, since a null node stops the
						// loop.
						warning(this, "unknown token {1} at {2}", new Object[] { new Character((char)tokenType), text });
						node = null;
					}

			}
			if (node == null) {
				break;
			}
			if (node instanceof ConditionalNode) {
				((ConditionalNode)node).setCondition(buildExpression(stack));
			}
			else if (node instanceof OperatorNode && (oldNode == null || oldNode instanceof OperatorNode)) {
				OperatorNode oper = (OperatorNode)node;
				// An operator at the start or after another operator is made unary. After an
				// operator it becomes that operator's right operand and is not pushed, so oldNode
				// still points at the earlier operator.
				if (oper.canBeUnary()) {
					oper.makeUnary();
					if (oldNode != null) {
						((OperatorNode)oldNode).setRightOperand(node);
						continue;
					}
				}
				else {
					warning(this, "consecutive operators at {1}", oper);
				}
			}
			else if (node instanceof OperatorNode) {
				OperatorNode oper = (OperatorNode)node;
				// Lower precedence numbers bind tighter, and ties group leftward. In 6/3-1 the '/'
				// (5) takes 3 before '-' (6) takes it as its left operand; in 6-4/2 the '/' takes
				// only 4.
				OperatorNode lastOper = stack.findLastOperator();
				while (lastOper != null && lastOper.getPrecedence() <= oper.getPrecedence()) {
					lastOper.setRightOperand(stack.pop());
					int below = stack.items.size() - 2;
					lastOper = below >= 0 && stack.items.get(below) instanceof OperatorNode ? (OperatorNode)stack.items.get(below) : null;
				}
				oper.setLeftOperand(stack.pop());
			}

			stack.items.add(oldNode = node);
		}
		return buildExpression(stack);
	}

	private Expression[] parseArguments(StreamTokenizer strTokenizer) throws IOException {
		List args = new ArrayList();
		Expression expr;
		// An empty argument, as in f() or f(a,,b), is not added.
		boolean empty = argumentEmpty(strTokenizer);
		if ((expr = parseExpression(strTokenizer)) != null && !empty)
			args.add(expr);

		if (strTokenizer.ttype != ')' && strTokenizer.ttype != ',')
			warning(this, "unclosed parenthesis at {1}, first argument:{2}", new Object[]{ new Character((char)strTokenizer.ttype), expr });

		while (strTokenizer.ttype == ',') {
			empty = argumentEmpty(strTokenizer);
			if ((expr = parseExpression(strTokenizer)) != null && !empty)
				args.add(expr);

			if (strTokenizer.ttype != ')' && strTokenizer.ttype != ',')
				warning(this, "unclosed parenthesis at {1}, argument {2}: {3}", new Object[]{ new Character((char)strTokenizer.ttype), new Integer(args.size()), expr });

		}

		return (Expression[])args.toArray(emptyNodes);
	}

	private static boolean argumentEmpty(StreamTokenizer strTokenizer) throws IOException {
		int ch = strTokenizer.nextToken();
		strTokenizer.pushBack();
		return ch == ')' || ch == ',';
	}

	public static void warning(ParsedExpression prop, String message, Object param) {
		warning(prop, message, new Object[] {param});
	}

	public static void warning(ParsedExpression prop, String message, Object[] params) {
		// Slot {0} is the expression text, or empty when no expression is given; caller parameters
		// start at {1}.
		Object[] all = new Object[params.length + 1];
		if (prop != null)
			all[0] = prop.getValue();
		else
			all[0] = "";

		// The first ten warnings since the last parse go to the status bar. The eleventh prints
		// one notice to stderr, and later ones are dropped.
		if (errorCount < 10) {
			for (int i = 0; i < params.length; i++)
				all[i + 1] = params[i];
			HighCContext.getInstance().showStatus(
				2,
				MessageFormat.format(messages.getString("Error in expression \"{0}\": ") + message, all)
			);
		}
		else if (errorCount == 10) {
			System.err.println(MessageFormat.format(messages.getString("Error in {0}: subsequent errors won''t be displayed."), all));
		}
		errorCount++;
		// The display task is scheduled only on the first warning of a run, on the Swing event
		// thread.
		if (errorCount == 1) {
			SwingUtilities.invokeLater(new ErrorDisplayTask());
		}
	}

}
