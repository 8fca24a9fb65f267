package org.zennenor.util.expr;

import java.util.ArrayList;

/**
 * The parser's stack of operands and operators.
 */
final class OperatorStack {
    ArrayList items = new ArrayList();

    boolean isEmpty() {
        return items.isEmpty();
    }

    ExpressionNode peek() {
        return items.isEmpty() ? null : (ExpressionNode) items.get(items.size() - 1);
    }

    /**
     * Returns the operator below the top operand, or null.
     */
    OperatorExpression peekOperator() {
        int i = items.size() - 2;
        return i >= 0 && items.get(i) instanceof OperatorExpression ? (OperatorExpression) items.get(i) : null;
    }

    ExpressionNode pop() {
        if (items.isEmpty()) {
            ParsedExpression.warning(null, "empty stack.", "");
            return null;
        }
        return (ExpressionNode) items.remove(items.size() - 1);
    }
}
