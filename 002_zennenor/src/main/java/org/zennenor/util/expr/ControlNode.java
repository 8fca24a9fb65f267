package org.zennenor.util.expr;

/**
 * The node of a call name(args...) of a control function: the arguments are handed to the
 * function unevaluated.
 */
public class ControlNode implements ParameterNode {
	protected ControlFunction function;
	protected EvaluationNode[] args;

	public ControlNode(ControlFunction function, EvaluationNode[] args) {
		this.function = function;
		setArgs(args);
	}

	public boolean setArgs(EvaluationNode[] args) {
		this.args = args;
		return true;
	}

	public Class getType() {
		return function.getType();
	}

	public Object eval(ParsedExpression parser) {
		return function.eval(args, parser);
	}

	public double evalDouble(ParsedExpression parser) {
		return function.evalDouble(args, parser);
	}

	/** Constant when the function is pure and all its arguments are constant. */
	public boolean isConstant(ParsedExpression parser) {
		if (!function.isPure()) return false;
		for (int i = 0; i < args.length; i++)
			if (!args[i].isConstant(parser)) return false;
		return true;
	}

	public boolean isLocalConstant(ParsedExpression parser) {
		if (!function.isPure()) return false;
		for (int i = 0; i < args.length; i++)
			if (!args[i].isLocalConstant(parser)) return false;
		return true;
	}

	/** Visits this node, then its arguments, and stops at the first false. */
	public boolean visit(ExpressionVisitor visitor) {
		if (!visitor.visit(this)) return false;
		for (int i = 0; i < args.length; i++)
			if (!args[i].visit(visitor)) return false;
		return true;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(function.getName()).append("(");
		for (int i = 0; i < args.length; i++)
			sb.append(i > 0 ? ", " : "").append(args[i]);
		return sb.append(")").toString();
	}
}
