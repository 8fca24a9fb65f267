/*
 * A node that accepts call arguments; parseTerm passes a parenthesized list to setArgs.
 */
package org.zennenor.util.expr;

public interface ParameterNode extends EvaluationNode {
    boolean setArgs(EvaluationNode[] args);
}
