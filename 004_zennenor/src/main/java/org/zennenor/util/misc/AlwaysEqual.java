/*
 * Marker that ties its own kind, precedes other objects, follows null.
 */
package org.zennenor.util.misc;

public final class AlwaysEqual implements Comparable {
    public final int compareTo(Object o) { 
	return o == null ? 1 : (o instanceof AlwaysEqual ? 0 : -1); }
}
