/*
 * Keeps operator symbols with their precedences in a linked list that lookup searches by exact
 * symbol, and applies an operator to two doubles, choosing the operation by the symbol's first
 * character and, for < and >, by its length.
 */
package org.zennenor.util.expr;

/**
 * A binary operator on numbers. A lower precedence number binds tighter. Comparisons and logical
 * operators give 1 for true and 0 for false.
 */
public class Operator {
    /**
     * The list is built from the innermost constructor outward, so lookup tries || first and the
     * SubtractOperator for - last; - has the same precedence as +.
     */
    private static Operator operators = new Operator("||", 14,
            new Operator("&&", 13,
            new Operator("!=", 9, new Operator("==", 9,
            new Operator(">=", 8, new Operator(">", 8, new Operator("<=", 8, new Operator("<", 8,
            new Operator("+", 6, new Operator("%", 5, new Operator("/", 5, new Operator("*", 5,
            new Operator("^", 4, new SubtractOperator("-", 6))))))))))))));

    private String symbol;
    private int precedence;
    private Operator next;

    Operator(String symbol, int precedence, Operator next) {
        this.symbol = symbol.intern();
        this.precedence = precedence;
        this.next = next;
    }

    public static Operator lookup(String symbol) {
        for (Operator op = operators; op != null; op = op.next)
            if (op.symbol.equals(symbol))
                return op;
        return null;
    }

    public final String getSymbol() {
        return symbol;
    }

    public final int getPrecedence() {
        return precedence;
    }

    public double apply(double left, double right) {
        switch (symbol.charAt(0)) {
            case '+': return left + right;
            case '*': return left * right;
            case '/': return left / right;
            case '%': return left % right;
            case '^': return Math.pow(left, right);
            // A one-character symbol is the strict test; "<=" has length 2, so 3 <= 3 gives 1
            // while 3 < 3 gives 0.
            case '<': return (symbol.length() == 1 ? left < right : left <= right) ? 1 : 0;
            case '>': return (symbol.length() == 1 ? left > right : left >= right) ? 1 : 0;
            case '=': return left == right ? 1 : 0;
            case '!': return left != right ? 1 : 0;
            case '&': return left != 0 && right != 0 ? 1 : 0;
            case '|': return left != 0 || right != 0 ? 1 : 0;
        }
        // Reached when the first character matches no case.
        return 0.0;
    }
}
