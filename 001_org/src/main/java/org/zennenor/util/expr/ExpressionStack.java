package org.zennenor.util.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple stack implementation that behaves like ArrayList.
 * It is used internally in ParsedExpression.parseExpression method.
 */
final class ExpressionStack {
	/**
	 * The top of the stack is the last list element. The parser appends to items directly; there
	 * is no push method.
	 */
	List items = new ArrayList();

	/**
	 * Obtiene el objeto ubicado en la cima de la pila (último elemento)
	 * pero no lo elimina.
	 */
	public final Expression peek() {
		// Returns null on an empty stack, and callers use that as the end test.
		if (!isEmpty()) {
			return (Expression)items.get(items.size() - 1);
		}
		return null;
	}

	/**
	 * Obtiene el objeto ubicado en la cima de la pila (último elemento)
	 * y lo elimina.
	 */
	public final Expression pop() {
		Expression expr = peek();
		// Popping an empty stack only warns and returns null.
		if (!isEmpty()) {
			items.remove(items.size() - 1);
		}
		else {
			ParsedExpression.warning(null, "empty stack.", "");
		}
		return expr;
	}

	/**
	 * Obtiene el primer operador desde el final de la pila.
	 * Es utilizado para verificar la prioridad.
	 */
	public final OperatorNode findLastOperator() {
		// Skips operand nodes, so the nearest pending operator is found even when an operand sits
		// on top.
		for (int i = items.size() - 1; i >= 0; i--) {
			Expression expr = (Expression)items.get(i);
			if (expr instanceof OperatorNode) {
				return (OperatorNode)expr;
			}
		}
		return null;
	}

	/**
	 * Indica si la pila no tiene elementos.
	 */
	public final boolean isEmpty() {
		if (items.size() == 0)
			return true;
		else
			return false;
	}
}
