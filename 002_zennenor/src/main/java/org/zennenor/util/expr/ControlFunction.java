/*
 * Base for named control functions that receive their parameters as unevaluated nodes, so each
 * function decides which parameters run and how often. Every constructed function registers in
 * knownFunctions, and makeNode wraps a function together with its parameters in a ControlNode.
 */
package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * e.g. if, while, for
 */
public abstract class ControlFunction {
    /**
     * sets the function name
     */
    public ControlFunction(String name) {
	this.name = name;
	knownFunctions.add(this);
    }

    public String getName() {
	return name;
    }

    public Class getType() {
	return Object.class;
    }

    public boolean isPure() {
	return true;
    }

    public ParameterNode makeNode(EvaluationNode[] pars) {
	return new ControlNode(this, pars);
    }

    public abstract Object eval(EvaluationNode[] pars, ParsedExpression parser);

    public double evalDouble(EvaluationNode[] pars, ParsedExpression parser) {
	Object ret = eval(pars, parser);
	// Results that are not Numbers, such as the empty string the built-in functions return by
	// default, count as 0.
	return ret instanceof Number ? ((Number) ret).doubleValue() : 0;
    }

    /**
     * The name of the function as it appears in the expression string
     */
    private String name;

    
    /**
     * Stores all control functions (the ?: operator is not included in this)
     */
    protected static List knownFunctions = new ArrayList();


    static {

	// if(cond, then, else) runs only the chosen branch; a missing branch yields the empty string.
	new ControlFunction("if") {
		public Object eval(EvaluationNode[] pars, ParsedExpression parser) {
		    if (pars == null || pars.length == 0)
			return "";
		    double result = pars[0].evalDouble(parser);
		    if (result != 0 && pars.length > 1)
			return pars[1].eval(parser);
		    else if (result == 0 && pars.length > 2)
			return pars[2].eval(parser);
		    return "";
		}
	    };
	
	new ControlFunction("while") {
		public Object eval(EvaluationNode[] pars, ParsedExpression parser) {
		    if (pars == null || pars.length < 2)
			return "";
		    // Holds the last body result, so the empty string is returned if the condition is
		    // false at the start.
		    Object result = "";
		    while (pars[0].evalDouble(parser) != 0)
			result = pars[1].eval(parser);
		    return result;
		}
	    };
	
	new ControlFunction("for") {
		public Object eval(EvaluationNode[] pars, ParsedExpression parser) {
		    if (pars == null || pars.length < 4)
			return "";
		    // for(init, cond, step, body) runs the body before the step in each round; if the loop
		    // never runs, the init result is returned.
		    Object result = pars[0].eval(parser);
		    while (pars[1].evalDouble(parser) != 0) {
			result = pars[3].eval(parser);
			pars[2].eval(parser);
		    }
		    return result;
		}
	    };
	
    }
}
