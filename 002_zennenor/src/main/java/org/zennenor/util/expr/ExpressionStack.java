/*
 * List-backed stack of evaluation nodes whose top is the end of the list; top and pop return null
 * when the stack is empty, and pop also warns.
 */
package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

class ExpressionStack {

    public final EvaluationNode top() {
	if (!empty())
	    return (EvaluationNode) l.get(l.size() - 1);
	return null;
    }

    public final void push(EvaluationNode node) {
	l.add(node);
    }

    public final EvaluationNode pop() {
	EvaluationNode ret = top();
	if (!empty())
	    l.remove(l.size() - 1);
	else
	    ParsedExpression.warning(null, "empty stack.", "");
	return ret;
    }

    public final OperatorNode topOp() {
	// Scans downward past operand nodes to the nearest OperatorNode, or returns null if there is
	// none.
	for (int i = l.size() - 1; i >= 0; i --) {
	    EvaluationNode n = (EvaluationNode) l.get(i);
	    if (n instanceof OperatorNode)
		return (OperatorNode) n;
	}
	return null;
    }


    public final boolean empty() {
	return l.size() == 0;
    }

    List l = new ArrayList();
}
