/*
 * Single yes/no query consulted by the checkVariables methods of expression nodes.
 */
package org.zennenor.util.expr;

public interface Resolver {
	
	boolean isKnown();
}
