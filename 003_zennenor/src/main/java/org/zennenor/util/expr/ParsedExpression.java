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

import org.zennenor.util.Introspectable;
import org.zennenor.util.ObfuscatedContext;

/**
 * An expression parsed from its text into a tree of {@link Expression} nodes, then evaluated.
 */
public class ParsedExpression implements Introspectable {
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(ParsedExpression.class);

	/**
	 * Warnings since the last reset; {@link ParseCounterReset} sets it back to zero.
	 */
	static int counter = 0;
	/** All warnings ever given; a parse that adds to it failed. */
	private static int warnings = 0;

	private String expression = "";
	private Class type;
	private Expression root;

	public ParsedExpression() {
	}

	public ParsedExpression(String expr, Class type) {
		expression = expr;
		this.type = type;
	}

	public Class getType() {
		return type;
	}

	public String getValue() {
		return expression;
	}

	public void setValue(String expr) {
		expression = expr;
		root = null;
	}

	/**
	 * Parses on first use; an unparsable expression gives 0.
	 */
	public final double evalDouble() {
		if (root == null && !parse())
			return 0.0;
		return root.evaluateNumber(this);
	}

	/**
	 * Walks the tree with the resolver, which sees every node.
	 */
	public void visit(Resolver resolver) {
		if (root == null && !parse())
			return;
		root.checkVariables(resolver);
	}

	/**
	 * Overridden by subclasses to give their variables; unresolved names become string literals.
	 */
	public Expression resolveVariable(String name) {
		return null;
	}

	public Object getVariableValue(int ordinal) {
		return "";
	}

	public double getVariableDouble(int ordinal) {
		return 0.0;
	}

	/**
	 * Builds the tree from the text. False when the text gave warnings; the tree is then kept as 0,
	 * so a text is parsed and reported once and evaluates to 0.
	 */
	public boolean parse() {
		counter = 0;
		int before = warnings;
		Reader reader = new StringReader(expression);
		StreamTokenizer tokenizer = new StreamTokenizer(reader);
		tokenizer.quoteChar('"');
		tokenizer.ordinaryChar('/');
		tokenizer.wordChars('.', '.');
		tokenizer.wordChars('_', '_');
		tokenizer.wordChars('$', '$');
		tokenizer.parseNumbers();
		// parseNumbers marks '-' numeric; 3-2 must read as 3, -, 2
		tokenizer.ordinaryChar('-');
		try {
			root = parseExpression(tokenizer);
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (root == null || warnings != before) {
			root = new ConstantNode(0);
			return false;
		}
		return true;
	}

	/**
	 * Folds the stack from the top: each operand becomes the right operand of the operator below.
	 */
	private Expression build(OperandStack stack) {
		if (stack.isEmpty())
			return new Literal("");
		Expression expr = stack.pop();
		while (stack.peek() != null) {
			Expression last = stack.peek();
			if (last instanceof OperatorNode)
				((OperatorNode) last).setRight(expr);
			else
				warning(this, "an operator was expected instead of {1}", last);
			expr = stack.pop();
		}
		return expr;
	}

	/**
	 * Reads up to EOF, ',', ')' or ':'; the caller looks at ttype to see which ended it.
	 */
	private Expression parseExpression(StreamTokenizer tokenizer) throws IOException {
		OperandStack stack = new OperandStack();
		Expression oldNode = null;
		Expression node;
		while (true) {
			switch (tokenizer.nextToken()) {
				case StreamTokenizer.TT_WORD:
				case '"': {
					String text = tokenizer.sval.intern();
					if (tokenizer.ttype == '"') {
						node = new Literal(text);
						break;
					}
					node = null;
					if (tokenizer.nextToken() == '(') {
						Expression[] args = parseArguments(tokenizer);
						Function f = BuiltinFunction.findFunction(text);
						if (f != null)
							node = f.createCall(args);
						else
							warning(this, "unknown function: {1}", text);
					} else {
						tokenizer.pushBack();
					}
					if (node == null) {
						String name = text;
						String field = null;
						int pos = text.indexOf('.');
						if (pos >= 0) {
							name = text.substring(0, pos);
							field = text.substring(pos + 1);
						}
						node = resolveVariable(name);
						if (node instanceof FieldVariable && field != null)
							((FieldVariable) node).bindField(this, field);
					}
					if (node == null)
						node = new Literal(text);
					break;
				}
				case StreamTokenizer.TT_NUMBER:
					node = new ConstantNode(tokenizer.nval);
					break;
				case StreamTokenizer.TT_EOF:
				case ',':
				case ')':
				case ':':
					node = null;
					break;
				case '(':
					node = new SequenceNode(parseArguments(tokenizer));
					break;
				case '?': {
					Expression whenTrue = parseExpression(tokenizer);
					if (tokenizer.ttype != ':')
						warning(this, "operator ? expects a :", "");
					Expression whenFalse = parseExpression(tokenizer);
					node = new ConditionalExpression(whenTrue, whenFalse);
					tokenizer.pushBack();
					break;
				}
				default: {
					int c = tokenizer.ttype;
					String text = String.valueOf((char) c);
					if (c == '=' || c == '!' || c == '<' || c == '>' || c == '&' || c == '|') {
						int second = (c == '&' || c == '|') ? c : '=';
						if (tokenizer.nextToken() == second)
							text = text + (char) second;
						else
							tokenizer.pushBack();
					}
					Operator op = Operator.findOperator(text);
					if (op != null) {
						node = new OperatorNode(op);
					} else {
						warning(this, "unknown token {1}", text);
						node = null;
					}
				}
			}
			if (node == null)
				break;
			if (node instanceof ConditionalExpression) {
				((ConditionalExpression) node).setCondition(build(stack));
			} else if (node instanceof OperatorNode && (oldNode == null || oldNode instanceof OperatorNode)) {
				OperatorNode oper = (OperatorNode) node;
				// a leading minus, or one after another operator, is unary: 0 - x
				if (oper.isUnaryMinus()) {
					oper.setLeftToZero();
					if (oldNode != null) {
						((OperatorNode) oldNode).setRight(node);
						continue;
					}
				} else {
					warning(this, "consecutive operators at {1}", oper);
				}
			} else if (node instanceof OperatorNode) {
				OperatorNode oper = (OperatorNode) node;
				// the operators waiting below that bind at least as tight take their right operand
				// (lower precedence numbers bind tighter; ties group to the left)
				Expression operand = stack.pop();
				while (stack.peek() instanceof OperatorNode
						&& ((OperatorNode) stack.peek()).getPrecedence() <= oper.getPrecedence()) {
					((OperatorNode) stack.peek()).setRight(operand);
					operand = stack.pop();
				}
				oper.setLeft(operand);
			}
			stack.stack.add(oldNode = node);
		}
		return build(stack);
	}

	private Expression[] parseArguments(StreamTokenizer tokenizer) throws IOException {
		List args = new ArrayList();
		do {
			// An empty argument, as in f() or f(a,,b), is not added.
			boolean empty = argumentEmpty(tokenizer);
			Expression expr = parseExpression(tokenizer);
			if (!empty)
				args.add(expr);
			if (tokenizer.ttype != ')' && tokenizer.ttype != ',') {
				warning(this, "unclosed parenthesis at argument {1}", new Integer(args.size()));
				break;
			}
		} while (tokenizer.ttype == ',');
		return (Expression[]) args.toArray(new Expression[args.size()]);
	}

	private static boolean argumentEmpty(StreamTokenizer tokenizer) throws IOException {
		int ch = tokenizer.nextToken();
		tokenizer.pushBack();
		return ch == ')' || ch == ',';
	}

	public static void warning(ParsedExpression expr, String message, Object param) {
		warning(expr, message, new Object[] { param });
	}

	/**
	 * {0} is the expression text, the parameters follow from {1}. Only the first ten warnings
	 * since the last reset are shown, then a notice that later ones are not.
	 */
	public static void warning(ParsedExpression expr, String message, Object[] params) {
		Object[] all = new Object[params.length + 1];
		all[0] = (expr != null) ? expr.getValue() : "";
		System.arraycopy(params, 0, all, 1, params.length);
		if (counter <= 10) {
			String text = counter < 10 ? MessageFormat.format(messages.getString("Error in expression \"{0}\": ") + message, all)
				: MessageFormat.format(messages.getString("Error in {0}: subsequent errors will not be displayed."), all);
			if (ObfuscatedContext.getInstance() != null)
				ObfuscatedContext.getInstance().setStatus(2, text);
			else
				System.err.println(text);
		}
		warnings++;
		counter++;
		if (counter == 1)
			SwingUtilities.invokeLater(new ParseCounterReset());
	}
}
