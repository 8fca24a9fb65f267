/*
 * Holds a comma-separated list parsed inside parentheses, whether a grouped expression or function
 * arguments. Every element is evaluated in order and the last result is the value, so (1,2) yields
 * 2. An empty or null list gives Object.class, null or 0, and counts as constant.
 */
package org.zennenor.util.expr;

public final class Parenthesized implements EvaluationNode, Cloneable {
    private EvaluationNode[] nodes;

    public Parenthesized(EvaluationNode[] nodes) {
        this.nodes = nodes;
    }

    public Class getType() {
        if (nodes == null || nodes.length == 0)
            return Object.class;
        return nodes[nodes.length - 1].getType();
    }

    /**
     * Every element is evaluated even though only the final value is kept; an empty array returns
     * null.
     */
    public Object eval(ParsedExpression context) {
        Object ret = null;

        if (nodes == null)
            return null;
        for (int i = 0; i < nodes.length; i++)
            ret = nodes[i].eval(context);
        return ret;
    }

    public double evalDouble(ParsedExpression context) {
        double ret = 0;

        if (nodes == null || nodes.length == 0)
            return 0;
        for (int i = 0; i < nodes.length; i++)
            ret = nodes[i].evalDouble(context);
        return ret;
    }

    public boolean isConstant(ParsedExpression context) {
        if (nodes == null || nodes.length == 0)
            return true;
        for (int i = 0; i < nodes.length; i++)
            if (!nodes[i].isConstant(context))
                return false;
        return true;
    }

    public boolean isLocalConstant(ParsedExpression context) {
        if (nodes == null || nodes.length == 0)
            return true;
        for (int i = 0; i < nodes.length; i++)
            if (!nodes[i].isLocalConstant(context))
                return false;
        return true;
    }

    /**
     * Visits this node before its elements, left to right, stopping at the first false.
     */
    public boolean visit(ExpressionVisitor visitor) {
        if (!visitor.visit(this))
            return false;
        if (nodes == null)
            return true;
        for (int i = 0; i < nodes.length; i++)
            if (!nodes[i].visit(visitor))
                return false;
        return true;
    }

    /**
     * Elements are joined by commas without spaces, so two nodes print as (x,y).
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("(");
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            if (i > 0)
                sb.append(",");
            sb.append(nodes[i].toString());
        }
        sb.append(")");
        return sb.toString();
    }
}
