package org.zennenor.util.expr;

/**
 * Walks an expression tree: enter is called once for each node visited; its result is not used.
 */
public interface Visitor {
    public boolean enter();
}
