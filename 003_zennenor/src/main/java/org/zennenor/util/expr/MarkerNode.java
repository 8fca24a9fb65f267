/*
 * Subtype of Expression with no members, used to tag nodes by type.
 */
package org.zennenor.util.expr;

public interface MarkerNode extends Expression {
}
