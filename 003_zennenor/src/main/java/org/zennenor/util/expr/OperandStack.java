/*
 * List-backed stack of expressions whose top is the last element.
 */
package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

final class OperandStack {
	
	OperandStack() {
		stack = new ArrayList();
	}
	
	public final Expression peek() {
		if(!isEmpty()) {
			return (Expression)stack.get(stack.size() - 1);
		} else {
			return null;
		}
	}
	
	/**
	 * On an empty stack it warns, with no ParsedExpression, and returns null instead of throwing.
	 */
	public final Expression pop() {
		Expression first = peek();
		if(!isEmpty()) {
			stack.remove(stack.size() - 1);
		} else {
			ParsedExpression.warning(null, "empty stack.", "");
		}
		return first;
	}
	
	/**
	 * Scans from the top down and returns the nearest OperatorNode without removing anything, or
	 * null if there is none.
	 */
	public final OperatorNode findMarker() {
		for(int i = stack.size() - 1; i >= 0; i--) {
			Expression e = (Expression)stack.get(i);
			if(e instanceof OperatorNode) {
				return (OperatorNode)e;
			}
		}
		
		return null;
	}
	
	public final boolean isEmpty() {
		return stack.size() == 0 ? true : false;
	}
	
	List stack;
}
