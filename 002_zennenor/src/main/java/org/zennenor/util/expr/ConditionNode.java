/*
 * Evaluation node for the ?: operator that holds a condition and two branch nodes, and evaluates
 * only the branch the condition selects. The branches are given at construction, while the
 * condition is set afterwards through setCondition and must be present before eval, evalDouble,
 * isConstant or isLocalConstant is called.
 */
package org.zennenor.util.expr;

/** corresponds to ?: */
public final class ConditionNode implements EvaluationNode, Cloneable {

    private EvaluationNode condition;
    private EvaluationNode ifTrue;
    private EvaluationNode ifFalse;
    private Class resultType;

    public ConditionNode(EvaluationNode node1, EvaluationNode node2) {
	ifTrue = node1;
	ifFalse = node2;
	Class c1 = node1.getType();
	Class c2 = node2.getType();
	// Picks the more general branch type; for example Integer and Number give Number, and
	// unrelated types give Object.
	resultType = c1.isAssignableFrom(c2) ? c1 : c2.isAssignableFrom(c1) ? c2 : Object.class;
    }

    public void setCondition(EvaluationNode condition) {
	this.condition = condition;
    }

    public final Class getType() { return resultType; }

    public final Object eval(ParsedExpression parser) {
	// Any nonzero numeric condition selects ifTrue.
	return (condition.evalDouble(parser) != 0 ? ifTrue : ifFalse).eval(parser);
    }

    public final double evalDouble(ParsedExpression parser) {
	return (condition.evalDouble(parser) != 0 ? ifTrue : ifFalse).evalDouble(parser);
    }

    public boolean isConstant(ParsedExpression parser) {
	return (condition.isConstant(parser) && 
		ifTrue.isConstant(parser) && 
		ifFalse.isConstant(parser));
    }


    public boolean isLocalConstant(ParsedExpression parser) {
	return (condition.isLocalConstant(parser) && 
		ifTrue.isLocalConstant(parser) && 
		ifFalse.isLocalConstant(parser));
    }

    public boolean visit(ExpressionVisitor ev) {
	// Pre-order walk: this node first, then the condition and the branches, stopping as soon as
	// the visitor returns false.
	if (!ev.visit(this)) return false;
	if (condition != null && !condition.visit(ev)) return false;
	if (ifTrue != null && !ifTrue.visit(ev)) return false;
	if (ifFalse != null && !ifFalse.visit(ev)) return false;
	return true;
    }



    public String toString() {
	return condition == null ? "null" : condition.toString() + 
	    "?" + ifTrue.toString() + ":" + ifFalse.toString();
    }
}
