/*
 * Parses the source text with a StreamTokenizer into a tree of EvaluationNode objects and
 * evaluates it on demand. The eval methods and visit parse lazily when root is null, and setValue,
 * assignType and reset clear root so the text is parsed again. parse(StreamTokenizer) runs an
 * operator-precedence loop over an ExpressionStack, taking nodes from nextNode, which dispatches
 * to parseTerm, parseOperator and parseSequence; popStack folds what remains. Names are resolved
 * through overridable hooks, and problems are reported by warning with a static counter.
 */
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

import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;

/**
 *
 * This class includes an expression parser that creates a Node tree.
 *
 *
 */
public class ParsedExpression implements Introspectable {
    /**
     * Message texts for warning are looked up here by their English key; see the Resources_
     * classes.
     */
    static ResourceBundle res = Context.getResources(ParsedExpression.class);

    /**
     * Bit values kept in flags by makeFlags; a fully constant tree stores CONSTANT |
     * LOCAL_CONSTANT, which is 6.
     */
    public static final int UNSET = 0;
    public static final int VARIABLE = 1;
    public static final int LOCAL_CONSTANT = 2;
    public static final int CONSTANT = 4;

    protected int flags = UNSET;

    protected String value = "";
    protected Class type = String.class;
    /**
     * Tree from the last parse; null means not parsed.
     */
    protected EvaluationNode root;

    static EvaluationNode[] EMPTY_EvaluationNode_ARRAY =
        new EvaluationNode[0];

    /**
     * Tells whether a term must be quoted to be read back as one word. It needs a leading letter,
     * $ or _ followed only by letters, digits or _. For example, abc gives false, while 1a, a.b,
     * the empty string and the word null give true.
     */
    public static boolean needQuote(String term) {
        char ch;

        if (term.length() == 0 || "null".equals(term))
            return true;
        ch = term.charAt(0);
        if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
            && ch != '$' && ch != '_')
            return true;
        for (int i = 1; i < term.length(); i++) {
            ch = term.charAt(i);
            if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')
                && (ch < '0' || ch > '9') && ch != '_')
                return true;
        }
        return false;
    }

    /**
     * Wraps the text in double quotes and backslash-escapes quotes, backslashes and control
     * characters. Newline, tab, return and form feed use n, t, r and f; other control characters
     * add 64, so char 1 becomes \A.
     */
    public static String quote(String name) {
        char ch;
        StringBuilder buf = new StringBuilder(name.length() + 4);

        buf.append('"');
        for (int i = 0; i < name.length(); i++) {
            ch = name.charAt(i);
            if (ch == '"' || ch == '\\' || ch < ' ')
                buf.append('\\');
            if (ch == '\n')
                buf.append('n');
            else if (ch == '\t')
                buf.append('t');
            else if (ch == '\r')
                buf.append('r');
            else if (ch == '\f')
                buf.append('f');
            else if (ch < ' ')
                buf.append((char) (ch + '@'));
            else
                buf.append(ch);
        }
        buf.append('"');
        return buf.toString();
    }

    /**
     * Reverses quote. It strips one leading and one trailing quote if present, then maps each
     * escape back, with other letters losing 64, so \A gives char 1. A lone quote character yields
     * an empty string, and a trailing single backslash is dropped.
     */
    public static String unquote(String name) {
        char ch;
        StringBuilder buf = new StringBuilder(name.length());
        boolean escape = false;
        int start = 0, end;

        if (name.startsWith("\""))
            start++;
        end = name.length();
        if (name.endsWith("\""))
            end--;
        for (; start < end; )
            if (escape) {
                escape = false;
                ch = name.charAt(start++);
                if (ch == '"' || ch == '\\')
                    buf.append(ch);
                else if (ch == 'n')
                    buf.append('\n');
                else if (ch == 't')
                    buf.append('\t');
                else if (ch == 'r')
                    buf.append('\r');
                else if (ch == 'f')
                    buf.append('\f');
                else
                    buf.append((char) (ch - 64));
            } else {
                ch = name.charAt(start++);
                if (ch == '\\')
                    escape = true;
                else
                    buf.append(ch);
            }
        return buf.toString();
    }

    public static String quoteTerm(String name) {
        if (needQuote(name))
            return quote(name);
        return name;
    }

    /**
     * default constructor
     */
    public ParsedExpression() {
    }

    public ParsedExpression(Class type) {
        this.type = type;
    }

    public ParsedExpression(String value, Class type) {
        this.value = value;
        this.type = type;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Equality looks only at the exact class, type identity and source text, not at the parsed
     * tree or flags.
     */
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass())
            return false;
        ParsedExpression cond = (ParsedExpression) other;
        return type == cond.type && cond.value.equals(value);
    }

    /**
     * get the type of this expression.
     *
     * @return the type assigned to this expression.
     */
    public Class getType() {
        return type;
    }

    public void assignType(Class type) {
        this.type = type;
        this.reset();
    }

    /**
     * get the value of this expression.
     *
     * @return a string containing the value of this expression.
     */
    public String getValue() {
        return value;
    }

    /**
     * set the value of this expression.
     *
     * @param value is the new value of this expression.
     */
    public void setValue(String value) {
        this.value = value;
        this.reset();
    }

    /**
     * evaluate this expression, parsing it first if needed.
     *
     * @return the evaluation result as a data object, or an empty
     *  string if the expression could not be parsed.
     */
    final public Object eval() {
        // A failed parse leaves root null and the result is the empty string. A parse that raised
        // warnings but still built a tree is evaluated anyway.
        if (!this.parsed()) {
            this.parse();
            if (!this.parsed())
                return "";
        }
        return root.eval(this);
    }

    /**
     * evaluate this expression, return the result as a double
     * data type.
     *
     * @return the evaluation result as a double.
     */
    final public double evalDouble() {
        if (!this.parsed()) {
            this.parse();
            if (!this.parsed())
                return 0;
        }
        return root.evalDouble(this);
    }

    /**
     * evaluate this expression, return the result as a integer
     * data type.
     *
     * @return the evaluation result as an integer.
     */
    final public int evalInteger() {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return (int) evalDouble();
    }

    /**
     * evaluate this expression, return the result as a string.
     *
     * @return a string containing the result as a string.
     */
    final public String evalString() {
        Object o = eval();
        return o != null ? o.toString() : "";
    }

    /**
     * visit the parsed tree of this expression.
     *
     * @param visitor is the expression visitor used for traversal.
     */
    public void visit(ExpressionVisitor visitor) {
        if (!this.parsed()) {
            this.parse();
            if (!this.parsed())
                return;
        }
        root.visit(visitor);
    }

    /**
     * Return true if the expression is parsed
     */
    final public boolean parsed() {
        return root != null;
    }

    /**
     * Discard the parsing
     */
    public void reset() {
        this.root = null;
        this.flags = UNSET;
    }

    /**
     * Make the flags
     */
    final protected void makeFlags() {
        // Computed once per parse: flags stays UNSET only until the first call after a parse, and
        // reset clears it. Constant implies locally constant, so a constant tree stores both bits.
        if (flags == UNSET && parsed()) {
            if (root == null || root.isConstant(this)) {
                flags = CONSTANT | LOCAL_CONSTANT;
            } else if (root.isLocalConstant(this)) {
                flags = LOCAL_CONSTANT;
            } else {
                flags = VARIABLE;
            }
        }
    }

    /**
     * Resolve a variable.
     *
     * @return a node to reference a variable, or null if the variable is
     *  unknown.
     */
    protected EvaluationNode resolveVariable(String name) {
        // Hook for subclasses; returning null here makes parseTerm fall back to a ConstantNode
        // holding the name's text.
        return null;
    }

    /**
     * Resolve a function parameter.
     *
     * @return a node to reference a parameter, or null if the parameter is
     *  unknown.
     */
    protected EvaluationNode resolveParameter(String name) {
        // Hook for $name terms; with null the term goes on to function and variable lookup.
        return null;
    }

    /**
     * Resolve a control function.
     *
     * @return the function with that name, or null otherwise.
     */
    protected ControlFunction resolveFunction(String name) {
        return Function.find(name);
    }

    /**
     * @see VariableNode
     */
    public Object getVariableValue(int variableId) {
        return "";
    }

    /**
     * @see VariableNode
     */
    public double getVariableDouble(int variableId) {
        return 0;
    }

    /**
     * is the variable a local constant within the specified scope?
     * @see VariableNode
     */
    public boolean isLocalConstantVariable(int variableId) {
        // By default every variable counts as locally constant, so a tree of variables and
        // constants gets LOCAL_CONSTANT in makeFlags.
        return true;
    }

    /**
     * Parses the expression and resets the flags.
     *
     * @return true if the expression was parsed without errors.
     */
    public boolean parse() {
        StreamTokenizer tokenizer;
        Reader reader;

        // The counter is cleared first so the return value reflects warnings raised during this
        // parse.
        this.numErrors = 0;
        flags = UNSET;
        reader = new StringReader(getValue());
        tokenizer = new StreamTokenizer(reader);

        // Quoted strings arrive as one token with ttype '"' and the text inside the quotes in
        // sval.
        tokenizer.quoteChar('"');

        // reset these chars to ordinary ones first
        tokenizer.ordinaryChar('$');
        tokenizer.ordinaryChar('#');

        // '/' would otherwise start a comment
        tokenizer.ordinaryChar('/');

        tokenizer.ordinaryChar('_');

        // the following chars are part of the variable names
        tokenizer.wordChars('.', '.');
        tokenizer.wordChars('_', '_');
        tokenizer.wordChars('$', '$');
        tokenizer.wordChars('#', '#');
        // With [ and ] as word characters, a term like x[1] or a.b stays one word token; digits
        // continue a word but cannot start one.
        tokenizer.wordChars('[', '[');
        tokenizer.wordChars(']', ']');

        // minus is read as an operator, not as part of a number
        tokenizer.parseNumbers();
        // parseNumbers marks '-' as numeric, so ordinaryChar must follow it; otherwise -3 would be
        // read as one negative number.
        tokenizer.ordinaryChar('-');

        try {
            root = parse(tokenizer);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return root != null && numErrors == 0;
    }

    /**
     * Folds what is left on the stack into one node. Going down from the top, each operator takes
     * the node built so far as its right side and becomes that node. For a + b the stack holds +
     * (already with left a) and b, so + gets b and is returned.
     */
    EvaluationNode popStack(ExpressionStack stack) {
        EvaluationNode node;

        if (stack.empty())
            return new ConstantNode("");
        node = stack.pop();
        while (stack.top() != null) {
            EvaluationNode next = stack.top();
            // A non-operator below means two operands with no operator between them; after the
            // warning the upper node is discarded.
            if (!(next instanceof OperatorNode))
                warning(this, "an operator was expected instead of {1}", next);
            else {
                OperatorNode op = (OperatorNode) next;
                op.setRight(node);
            }
            node = stack.pop();
        }
        if (node == null)
            node = new ConstantNode("");
        return node;
    }

    /**
     * Operator-precedence loop for one level, ending at end of input or at ), a comma or :.
     * Operands are pushed, and a binary operator pops its left operand. A ? node takes everything
     * stacked so far as its condition.
     */
    protected EvaluationNode parse(StreamTokenizer tokenizer)
        throws IOException {
        EvaluationNode node, last = null;
        ExpressionStack stack = new ExpressionStack();

        while ((node = nextNode(tokenizer)) != null) {
            if (node instanceof ConditionNode) {
                ConditionNode cond = (ConditionNode) node;
                cond.setCondition(popStack(stack));
            } else if (node instanceof OperatorNode
                && (last == null || last instanceof OperatorNode)) {
                OperatorNode op = (OperatorNode) node;
                // After an operator, the unary minus is stored directly as that operator's right
                // side and is not pushed. last stays the earlier operator, and the next operand
                // reaches the minus through setRight's delegation.
                if (op.isUnary()) {
                    op.setUnaryLeft();
                    if (last != null) {
                        ((OperatorNode) last).setRight(node);
                        continue;
                    }
                } else
                    warning(this, "consecutive operators at {1}", op);
            } else if (node instanceof OperatorNode) {
                OperatorNode op = (OperatorNode) node;
                OperatorNode previous = stack.topOp();

                // Stacked operators that bind at least as tight are reduced in turn. The new
                // operator's left side is then the operand on top, or the reduced operator.
                while (previous != null && previous.priority() <= op.priority()) {
                    // Take stacked p (left a) and operand b, then q. If p.priority() <=
                    // q.priority(), b becomes p's right, the entry under p is checked next, and q
                    // takes p as its left. Otherwise q takes b and p stays below q, receiving q as
                    // its right in popStack.
                    previous.setRight(stack.pop());
                    int below = stack.l.size() - 2;
                    previous = below >= 0 && stack.l.get(below) instanceof OperatorNode ? (OperatorNode) stack.l.get(below) : null;
                }
                op.setLeft(stack.pop());
            }
            stack.push(node);
            last = node;
        }
        return popStack(stack);
    }

    /**
     * Returns the next operand or operator, or null to end the current level. On ), a comma and :,
     * that token stays in tokenizer.ttype for parseSequence and the ? branch to inspect.
     */
    protected EvaluationNode nextNode(StreamTokenizer tokenizer)
        throws IOException {
        int ch;

        ch = tokenizer.nextToken();
        switch (ch) {
            case StreamTokenizer.TT_EOF:
                return null;
            case '"':
            case StreamTokenizer.TT_WORD:
                return parseTerm(tokenizer);
            case StreamTokenizer.TT_NUMBER:
                return new NumberNode(tokenizer.nval);
            case '(':
                return new Parenthesized(parseSequence(tokenizer));
            case ')':
            case ',':
            case ':':
                return null;
            // For c ? a : b, the part up to : and the part after it go to ConditionNode. pushBack
            // makes the enclosing loop reread the token that ended the second part, so that loop
            // stops there too.
            case '?':
                {
                    EvaluationNode valueNode, conditionNode;

                    valueNode = parse(tokenizer);
                    if (tokenizer.ttype != ':')
                        warning(this, "operator ? expects a :", "");
                    conditionNode = parse(tokenizer);

                    ConditionNode cond =
                        new ConditionNode(valueNode, conditionNode);
                    tokenizer.pushBack();
                    return cond;
                }
            default:
                return parseOperator(tokenizer, ch);
        }
    }

    /**
     * Builds one- or two-character operator names by looking one token ahead for &&, ||, ==, !=,
     * >= and <=; otherwise the extra token is pushed back. An unknown name warns and returns null,
     * which the parse loop treats as the end of the level.
     */
    protected EvaluationNode parseOperator(StreamTokenizer tokenizer, int ch)
        throws IOException {
        String name = "" + (char) ch;

        switch (ch) {
            case '&':
                if (tokenizer.nextToken() == '&')
                    name = (char) ch + "&";
                else
                    tokenizer.pushBack();
                break;
            case '|':
                if (tokenizer.nextToken() == '|')
                    name = (char) ch + "|";
                else
                    tokenizer.pushBack();
                break;
            case '=':
            case '!':
            case '>':
            case '<':
                if (tokenizer.nextToken() == '=')
                    name = (char) ch + "=";
                else
                    tokenizer.pushBack();
                break;
        }

        BinaryOperator op = BinaryOperator.find(name.intern());
        if (op != null)
            return new OperatorNode(op);
        warning(this, "unknown token {1} at {2}", new Object[] {(char) ch, name});
        return null;
    }

    /**
     * Parses comma-separated arguments after an opening parenthesis while ttype is a comma. Empty
     * arguments are left out, so f() gives an empty array and f(a,,b) gives a and b.
     */
    protected EvaluationNode[] parseSequence(StreamTokenizer tokenizer)
        throws IOException {
        EvaluationNode node;
        List args = new ArrayList();
        boolean empty;

        empty = argumentEmpty(tokenizer);
        node = parse(tokenizer);
        if (!empty)
            args.add(node);
        if (tokenizer.ttype != ')' && tokenizer.ttype != ',')
            warning(this,
                "unclosed parenthesis at {1}, first argument:{2}",
                new Object[] {(char) tokenizer.ttype, node});
        while (tokenizer.ttype == ',') {
            empty = argumentEmpty(tokenizer);
            node = parse(tokenizer);
            if (!empty)
                args.add(node);
            if (tokenizer.ttype != ')' && tokenizer.ttype != ',')
                warning(this,
                    "unclosed parenthesis at {1}, argument {2}: {3}",
                    new Object[] {
                        (char) tokenizer.ttype, Integer.valueOf(args.size()), node });
        }
        return (EvaluationNode[]) args.toArray(EMPTY_EvaluationNode_ARRAY);
    }

    private static boolean argumentEmpty(StreamTokenizer tokenizer)
        throws IOException {
        int ch = tokenizer.nextToken();
        tokenizer.pushBack();
        return ch == ')' || ch == ',';
    }

    /**
     * Resolves a word or quoted token. Quoted text is a constant, and $name is looked up as a
     * parameter. A following ( sends arguments to a parameter node or else to a function. Any
     * other name is tried as a variable, and whatever is still unresolved becomes a constant
     * holding the name.
     */
    protected EvaluationNode parseTerm(StreamTokenizer tokenizer)
        throws IOException {
        boolean isParameter = false;
        boolean quoted = tokenizer.ttype == '"';
        String name = tokenizer.sval;
        EvaluationNode node = null;

        if (name.length() == 0)
            return new ConstantNode(name);
        if (name.charAt(0) == '$') {
            if (name.length() > 1)
                node = resolveParameter(name.substring(1).intern());
            else {
                // A bare $ takes the next word or quoted string as the parameter name, so a quoted
                // name may contain spaces.
                int ch = tokenizer.nextToken();
                if (ch == '"' || ch == StreamTokenizer.TT_WORD)
                    node = resolveParameter(tokenizer.sval.intern());
                else
                    tokenizer.pushBack();
            }
        } else
            name = name.intern();
        int ch = tokenizer.nextToken();
        EvaluationNode[] args = null;
        // isParameter records that call syntax was seen without a parameter node, which sends the
        // name to function lookup.
        if (ch == '(') {
            args = parseSequence(tokenizer);
            if (node instanceof ParameterNode)
                ((ParameterNode) node).setArgs(args);
            else
                isParameter = true;
        } else
            tokenizer.pushBack();
        // Quoted text always ends as a constant, even if a parameter was resolved or arguments
        // were parsed.
        if (quoted)
            node = new ConstantNode(name);
        if (node == null && isParameter) {
            ControlFunction func = resolveFunction(name);
            if (func != null)
                node = func.makeNode(args);
            else
                warning(this, "unknown function: {1}", name);
        }
        if (node == null) {
            // a dotted name selects a field of the variable
            String varName = name;
            String fieldName = null;
            // Only the first dot splits, so a.b.c looks up variable a with field b.c.
            int p = name.indexOf('.');
            if (p >= 0) {
                varName = name.substring(0, p);
                fieldName = name.substring(p + 1);
            }
            node = resolveVariable(varName);
            if (node != null && fieldName != null
                && node instanceof VariableNode)
                ((VariableNode) node).setField(this, fieldName);
        }
        if (node == null)
            node = new ConstantNode(name);
        return node;
    }

    static int numErrors = 0;

    public static void warning(ParsedExpression context, String message,
        Object arg) {
        warning(context, message, new Object[] { arg });
    }

    /**
     * The expression text goes into slot 0, so messages refer to their own arguments from {1}. The
     * first ten warnings go to Context.get().setStatusInfo, the eleventh prints one notice to
     * standard error, and later ones are dropped. The first warning schedules a reset on the Swing
     * event queue.
     */
    public static void warning(ParsedExpression context, String message,
        Object[] args) {
        Object[] objs = new Object[args.length + 1];

        if (context != null)
            objs[0] = context.getValue();
        else
            objs[0] = "";
        if (numErrors < 10) {
            for (int i = 0; i < args.length; i++)
                objs[i + 1] = args[i];
            Context.get()
                .setStatusInfo(2, MessageFormat.format(
                    res.getString("Error in expression \"{0}\": ") + message, objs));
        } else if (numErrors == 10)
            System.err.println(MessageFormat.format(
                res.getString("Error in {0}: subsequent errors won''t be displayed."), objs));
        ++numErrors;
        if (numErrors == 1)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    numErrors = 0;
                }
            });
    }
}
